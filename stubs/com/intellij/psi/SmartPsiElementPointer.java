// Stand-in for the IntelliJ Platform's SmartPsiElementPointer: a pointer to a PSI element that survives edits.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SmartPsiElementPointer<E extends PsiElement> {
  @Nullable E getElement();

  @NotNull Project getProject();

  @Nullable VirtualFile getVirtualFile();

  @Nullable PsiFile getContainingFile();

  @Nullable com.intellij.openapi.util.TextRange getRange();
}
