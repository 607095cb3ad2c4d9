// Stand-in for the IntelliJ Platform's TextEditorImpl: the file editor that shows a file's Document in
// an EditorImpl.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class TextEditorImpl extends UserDataHolderBase implements TextEditor {
  private final VirtualFile file;
  private final Editor editor;

  /**
   * This takes a ready-made editor, unlike the IntelliJ Platform's TextEditorImpl, which builds
   * its own editor for the project and file.
   */
  public TextEditorImpl(@NotNull VirtualFile file, @NotNull Editor editor) {
    this.file = file;
    this.editor = editor;
  }

  @Override
  public @NotNull Editor getEditor() {
    return editor;
  }

  @Override
  public @NotNull VirtualFile getFile() {
    return file;
  }

  @Override
  public @NotNull JComponent getComponent() {
    return editor.getComponent();
  }

  @Override
  public @NotNull JComponent getPreferredFocusedComponent() {
    return editor.getContentComponent();
  }

  @Override
  public @NotNull String getName() {
    return "Text";
  }

  @Override
  public boolean isValid() {
    return !editor.isDisposed() && file.isValid();
  }

  @Override
  public String toString() {
    return "TextEditor[" + file.getPath() + "]";
  }
}
