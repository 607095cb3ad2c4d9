// Stand-in for the IntelliJ Platform's TextFieldCompletionProvider: the completion of a text field,
// given by the items it adds for the text, the caret offset and the prefix.
package com.intellij.util;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.textCompletion.TextCompletionProvider;

import org.jetbrains.annotations.NotNull;

public abstract class TextFieldCompletionProvider implements TextCompletionProvider {
  protected TextFieldCompletionProvider() {
  }

  /** The prefix in the text before the caret: all of it unless a subclass says otherwise. */
  protected @NotNull String getPrefix(@NotNull String currentTextPrefix) {
    return currentTextPrefix;
  }

  protected abstract void addCompletionVariants(@NotNull String text, int offset, @NotNull String prefix, @NotNull CompletionResultSet result);

  @Override
  public @NotNull String getPrefix(@NotNull String text, int offset) {
    return getPrefix(text.substring(0, Math.min(offset, text.length())));
  }

  @Override
  public void fillCompletionVariants(@NotNull String text, int offset, @NotNull String prefix, @NotNull CompletionResultSet result) {
    addCompletionVariants(text, offset, prefix, result);
  }
}
