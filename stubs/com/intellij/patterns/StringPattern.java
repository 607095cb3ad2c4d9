// Stand-in for the IntelliJ Platform's StringPattern: conditions on a string.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringPattern implements ElementPattern<String> {
  private final Predicate<String> condition;

  StringPattern(Predicate<String> condition) {
    this.condition = condition;
  }

  @Override
  public boolean accepts(@Nullable Object o, ProcessingContext context) {
    return o instanceof String string && condition.test(string);
  }

  public @NotNull StringPattern equalTo(@NotNull String value) {
    return new StringPattern(condition.and(value::equals));
  }

  public @NotNull StringPattern oneOf(String @NotNull ... values) {
    return oneOf(List.of(values));
  }

  public @NotNull StringPattern oneOf(@NotNull Collection<String> set) {
    Set<String> values = Set.copyOf(set);
    return new StringPattern(condition.and(values::contains));
  }
}
