// Stand-in for the IntelliJ Platform's InsertionContext: where a chosen completion item was inserted:
// the editor, file, and the range its lookup string took.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class InsertionContext {
  private final Editor editor;
  private final PsiFile file;
  private final int startOffset;
  /**
   * Unlike the platform's context, where the tail offset moves with later document edits, here it
   * is a plain number that changes only through setTailOffset.
   */
  private int tailOffset;

  public InsertionContext(@NotNull Editor editor, @NotNull PsiFile file, int startOffset, int tailOffset) {
    this.editor = editor;
    this.file = file;
    this.startOffset = startOffset;
    this.tailOffset = tailOffset;
  }

  public @NotNull Editor getEditor() {
    return editor;
  }

  public @NotNull Project getProject() {
    return file.getProject();
  }

  public @NotNull PsiFile getFile() {
    return file;
  }

  public @NotNull Document getDocument() {
    return editor.getDocument();
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getTailOffset() {
    return tailOffset;
  }

  public void setTailOffset(int tailOffset) {
    this.tailOffset = tailOffset;
  }
}
