// Stand-in for the IntelliJ Platform's PsiDirectory: a folder of the project as PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiDirectory extends PsiFileSystemItem {
  PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

  @Override
  @NotNull VirtualFile getVirtualFile();

  @Override
  @NotNull String getName();

  @Nullable PsiDirectory getParentDirectory();

  @Override
  @Nullable PsiDirectory getParent();

  PsiDirectory @NotNull [] getSubdirectories();

  PsiFile @NotNull [] getFiles();

  @Nullable PsiDirectory findSubdirectory(@NotNull String name);

  @Nullable PsiFile findFile(@NotNull String name);

  @NotNull PsiDirectory createSubdirectory(@NotNull String name) throws IncorrectOperationException;

  void checkCreateSubdirectory(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiFile createFile(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiFile copyFileFrom(@NotNull String newName, @NotNull PsiFile originalFile) throws IncorrectOperationException;

  void checkCreateFile(@NotNull String name) throws IncorrectOperationException;
}
