// Stand-in for the IntelliJ Platform's FileModificationService: makes sure a file may be changed before a
// fix or intention writes to it (true when its document is writable).
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileModificationService {
  private static final FileModificationService INSTANCE = new FileModificationService();

  public static @NotNull FileModificationService getInstance() {
    return INSTANCE;
  }

  public boolean prepareFileForWrite(@Nullable PsiFile psiFile) {
    return psiFile != null && psiFile.isWritable();
  }

  public boolean preparePsiElementForWrite(@Nullable PsiElement element) {
    if (element == null) return false;
    PsiFile file = element.getContainingFile();
    return file == null || prepareFileForWrite(file);
  }
}
