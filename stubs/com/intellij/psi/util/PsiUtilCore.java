// Stand-in for the IntelliJ Platform's PsiUtilCore: small PSI helpers (names, files of elements).
package com.intellij.psi.util;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiNamedElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiUtilCore {
  protected PsiUtilCore() {
  }

  public static String getName(@Nullable PsiElement element) {
    return element instanceof PsiNamedElement named ? named.getName() : null;
  }

  public static @Nullable VirtualFile getVirtualFile(@Nullable PsiElement element) {
    if (element == null || !element.isValid()) return null;
    if (element instanceof PsiFileSystemItem item) return item.getVirtualFile();
    PsiFile file = element.getContainingFile();
    // The platform goes on to the original file's virtual file when the containing file is a copy
    // without one; this stub stops here with null.
    return file == null ? null : file.getVirtualFile();
  }

  public static PsiElement @NotNull [] toPsiElementArray(@NotNull Collection<? extends PsiElement> collection) {
    return collection.toArray(PsiElement.EMPTY_ARRAY);
  }
}
