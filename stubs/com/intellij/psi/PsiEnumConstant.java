// Stand-in for the IntelliJ Platform's PsiEnumConstant: a constant of an enum.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiEnumConstant extends PsiField {
  @Nullable PsiExpressionList getArgumentList();
}
