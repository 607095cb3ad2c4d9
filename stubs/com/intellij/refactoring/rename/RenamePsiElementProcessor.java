// Stand-in for the IntelliJ Platform's RenamePsiElementProcessor: an extension that takes part in renaming the elements it claims.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(@NotNull PsiElement element);
}
