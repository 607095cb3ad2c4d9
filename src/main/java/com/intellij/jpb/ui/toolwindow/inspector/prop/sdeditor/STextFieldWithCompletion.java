/*
 * Completion text field that starts empty and keeps the provider it was built with, so callers can
 * read it back.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.openapi.project.Project;
import com.intellij.util.textCompletion.TextCompletionProvider;
import com.intellij.util.textCompletion.TextFieldWithCompletion;

import org.jetbrains.annotations.NotNull;

public class STextFieldWithCompletion extends TextFieldWithCompletion {
  private final TextCompletionProvider provider;

  public STextFieldWithCompletion(@NotNull Project project, @NotNull TextCompletionProvider provider, boolean showHint) {
    // The empty string is the initial text, and showHint is passed straight through as the last
    // argument.
    super(project, provider, "", true, true, false, showHint);
    this.provider = provider;
  }

  public TextCompletionProvider getProvider() {
    return provider;
  }
}
