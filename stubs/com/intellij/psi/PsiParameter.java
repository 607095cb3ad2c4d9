// Stand-in for the IntelliJ Platform's PsiParameter: a parameter of a method.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiParameter extends PsiVariable {
  PsiParameter[] EMPTY_ARRAY = new PsiParameter[0];

  @NotNull PsiElement getDeclarationScope();

  boolean isVarArgs();
}
