// Stand-in for the IntelliJ Platform's FileViewProvider: the link between a file's text, its VirtualFile and its PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface FileViewProvider {
  @NotNull VirtualFile getVirtualFile();

  @NotNull CharSequence getContents();

  @NotNull PsiManager getManager();

  PsiFile getPsi(@NotNull com.intellij.lang.Language language);

  @NotNull java.util.List<PsiFile> getAllFiles();

  boolean isPhysical();
}
