// Stand-in for the IntelliJ Platform's PsiPolyadicExpression: a + b + c.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface PsiPolyadicExpression extends PsiExpression {
  PsiExpression @NotNull [] getOperands();

  @NotNull IElementType getOperationTokenType();
}
