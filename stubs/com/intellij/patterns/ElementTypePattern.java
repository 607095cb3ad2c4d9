// Stand-in for the IntelliJ Platform's ElementTypePattern: conditions on a token or node type.
package com.intellij.patterns;

import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementTypePattern implements ElementPattern<IElementType> {
  private final Predicate<IElementType> condition;

  ElementTypePattern(@NotNull Predicate<IElementType> condition) {
    this.condition = condition;
  }

  @Override
  public boolean accepts(@Nullable Object o, ProcessingContext context) {
    return o instanceof IElementType type && condition.test(type);
  }

  /**
   * Duplicate types make Set.of throw here, while the platform's oneOf accepts them.
   */
  public @NotNull ElementTypePattern oneOf(IElementType @NotNull ... types) {
    Set<IElementType> allowed = Set.of(types);
    return new ElementTypePattern(condition.and(allowed::contains));
  }
}
