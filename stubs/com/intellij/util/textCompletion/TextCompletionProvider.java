// Stand-in for the IntelliJ Platform's TextCompletionProvider: the completion of a plain text field: the
// prefix at the caret, and the items for it.
package com.intellij.util.textCompletion;

import com.intellij.codeInsight.completion.CompletionResultSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextCompletionProvider {
  /** The part of the text before the caret that the items must match. */
  @Nullable String getPrefix(@NotNull String text, int offset);

  void fillCompletionVariants(@NotNull String text, int offset, @NotNull String prefix, @NotNull CompletionResultSet result);
}
