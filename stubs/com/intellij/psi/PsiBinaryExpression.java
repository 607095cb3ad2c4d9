// Stand-in for the IntelliJ Platform's PsiBinaryExpression: a op b.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiBinaryExpression extends PsiPolyadicExpression {
  @NotNull PsiExpression getLOperand();

  @Nullable PsiExpression getROperand();
}
