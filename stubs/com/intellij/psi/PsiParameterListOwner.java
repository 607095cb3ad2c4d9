// Stand-in for the IntelliJ Platform's PsiParameterListOwner: a method or lambda with parameters.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiParameterListOwner extends PsiElement {
  @NotNull PsiParameterList getParameterList();

  @Nullable PsiElement getBody();
}
