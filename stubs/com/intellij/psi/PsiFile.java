// Stand-in for the IntelliJ Platform's PsiFile: a file of the project, parsed (Java) or as plain text.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  @Override
  VirtualFile getVirtualFile();

  PsiDirectory getContainingDirectory();

  @Override
  @Nullable PsiDirectory getParent();

  long getModificationStamp();

  @NotNull PsiFile getOriginalFile();

  @NotNull FileViewProvider getViewProvider();

  @NotNull com.intellij.openapi.fileTypes.FileType getFileType();
}
