// Stand-in for the IntelliJ Platform's PsiMethodCallExpression: a method call a.b(c).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiMethodCallExpression extends PsiCallExpression {
  @NotNull PsiReferenceExpression getMethodExpression();

  @Override
  @NotNull PsiExpressionList getArgumentList();
}
