// Stand-in for the IntelliJ Platform's PsiCodeBlock: { statements }.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiCodeBlock extends PsiElement {
  PsiStatement @NotNull [] getStatements();

  @Nullable PsiElement getLBrace();

  @Nullable PsiElement getRBrace();

  default boolean isEmpty() {
    return getStatements().length == 0;
  }
}
