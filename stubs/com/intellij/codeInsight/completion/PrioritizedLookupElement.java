// Stand-in for the IntelliJ Platform's PrioritizedLookupElement: an item with a priority and an explicit
// proximity that order it in the completion list (higher first).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the platform's class, there is no grouping; the platform's withGrouping adds a third key,
 * which rewrapping there keeps alongside priority and proximity.
 */
public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElementDecorator<T> {
  private final double priority;
  private final int explicitProximity;

  private PrioritizedLookupElement(@NotNull T delegate, double priority, int explicitProximity) {
    super(delegate);
    this.priority = priority;
    this.explicitProximity = explicitProximity;
  }

  public static @NotNull LookupElement withPriority(@NotNull LookupElement element, double priority) {
    LookupElement inner = element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.getDelegate() : element;
    int proximity = element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.explicitProximity : 0;
    return new PrioritizedLookupElement<>(inner, priority, proximity);
  }

  public static @NotNull LookupElement withExplicitProximity(@NotNull LookupElement element, int explicitProximity) {
    LookupElement inner = element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.getDelegate() : element;
    double priority = element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.priority : 0;
    return new PrioritizedLookupElement<>(inner, priority, explicitProximity);
  }

  public double getPriority() {
    return priority;
  }

  public int getExplicitProximity() {
    return explicitProximity;
  }
}
