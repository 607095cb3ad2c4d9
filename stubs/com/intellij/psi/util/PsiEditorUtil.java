// Stand-in for the IntelliJ Platform's PsiEditorUtil: the open editor that shows an element's file.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiEditorUtil {
  private PsiEditorUtil() {
  }

  public static @Nullable Editor findEditor(@NotNull PsiElement element) {
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    if (file == null) return null;
    for (FileEditor editor : FileEditorManager.getInstance(element.getProject()).getEditors(file)) {
      if (editor instanceof TextEditor textEditor) return textEditor.getEditor();
    }
    return null;
  }
}
