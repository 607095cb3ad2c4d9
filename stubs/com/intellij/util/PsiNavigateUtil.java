// Stand-in for the IntelliJ Platform's PsiNavigateUtil: goes to an element: opens its file in the editor
// area with the caret at the element (at a file: where its caret was).
package com.intellij.util;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public final class PsiNavigateUtil {
  private PsiNavigateUtil() {
  }

  public static void navigate(@Nullable PsiElement psiElement) {
    navigate(psiElement, true);
  }

  public static void navigate(@Nullable PsiElement psiElement, boolean requestFocus) {
    if (psiElement == null || !psiElement.isValid()) return;
    PsiElement target = psiElement.getNavigationElement();
    if (target == null) target = psiElement;
    PsiFile file = target instanceof PsiFile psiFile ? psiFile : target.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    if (virtualFile == null) return;
    // going to a file keeps its caret where it was (a file not open yet starts at its beginning)
    int offset = target instanceof PsiFile ? -1 : Math.max(0, target.getTextOffset());
    FileEditorManager.getInstance(target.getProject()).openTextEditor(new OpenFileDescriptor(target.getProject(), virtualFile, offset), requestFocus);
  }
}
