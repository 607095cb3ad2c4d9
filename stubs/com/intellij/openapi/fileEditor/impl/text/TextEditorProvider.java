// Stand-in for the IntelliJ Platform's TextEditorProvider: the kind of file editor that shows text,
// the only kind the host has.
package com.intellij.openapi.fileEditor.impl.text;

import org.jetbrains.annotations.NotNull;

public final class TextEditorProvider {
  public static final String EDITOR_TYPE_ID = "text-editor";
  private static final TextEditorProvider INSTANCE = new TextEditorProvider();

  private TextEditorProvider() {
  }

  public static @NotNull TextEditorProvider getInstance() {
    return INSTANCE;
  }

  public @NotNull String getEditorTypeId() {
    return EDITOR_TYPE_ID;
  }
}
