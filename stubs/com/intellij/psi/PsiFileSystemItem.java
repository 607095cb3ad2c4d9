// Stand-in for the IntelliJ Platform's PsiFileSystemItem: a file or folder as PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFileSystemItem extends PsiNameIdentifierOwner, NavigatablePsiElement {
  @Override
  @NotNull String getName();

  VirtualFile getVirtualFile();

  boolean isDirectory();

  @Override
  default @Nullable PsiElement getNameIdentifier() {
    return null;
  }
}
