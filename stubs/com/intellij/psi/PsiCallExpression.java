// Stand-in for the IntelliJ Platform's PsiCallExpression: a method call or new expression.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiCallExpression extends PsiExpression {
  @Nullable PsiExpressionList getArgumentList();

  @Nullable PsiMethod resolveMethod();
}
