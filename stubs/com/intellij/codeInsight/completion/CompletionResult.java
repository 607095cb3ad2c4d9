// Stand-in for the IntelliJ Platform's CompletionResult: an item one contributor gave, with the matcher
// it was matched by, as the contributors before see it when they run the remaining ones.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public final class CompletionResult {
  private final LookupElement element;
  private final PrefixMatcher matcher;

  public CompletionResult(@NotNull LookupElement element, @NotNull PrefixMatcher matcher) {
    this.element = element;
    this.matcher = matcher;
  }

  public @NotNull LookupElement getLookupElement() {
    return element;
  }

  public @NotNull PrefixMatcher getPrefixMatcher() {
    return matcher;
  }

  @Override
  public String toString() {
    return element.toString();
  }
}
