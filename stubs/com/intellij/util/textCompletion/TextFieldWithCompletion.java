// Stand-in for the IntelliJ Platform's TextFieldWithCompletion: a one-line text field whose completion
// comes from a TextCompletionProvider (the host completes it through CodeInsight.completeText).
package com.intellij.util.textCompletion;

import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

import org.jetbrains.annotations.NotNull;

public class TextFieldWithCompletion extends EditorTextField {
  private final TextCompletionProvider completionProvider;

  public TextFieldWithCompletion(@NotNull Project project, @NotNull TextCompletionProvider provider, @NotNull String value,
                                 boolean oneLineMode, boolean autoPopup, boolean forceAutoPopup, boolean showHint) {
    super(value, project, null);
    this.completionProvider = provider;
  }

  public @NotNull TextCompletionProvider getCompletionProvider() {
    return completionProvider;
  }
}
