// Stand-in for the IntelliJ Platform's TextEditor: a FileEditor that shows the file's text in an Editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public interface TextEditor extends FileEditor {
  @NotNull Editor getEditor();
}
