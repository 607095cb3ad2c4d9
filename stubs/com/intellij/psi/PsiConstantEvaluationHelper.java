// Stand-in for the IntelliJ Platform's PsiConstantEvaluationHelper: the value of a constant expression. The host
// knows literals and the + of strings.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public class PsiConstantEvaluationHelper {
  public @Nullable Object computeConstantExpression(@Nullable PsiElement expression) {
    if (expression instanceof PsiLiteralExpression literal) return literal.getValue();
    if (!(expression instanceof PsiPolyadicExpression polyadic) || polyadic.getOperationTokenType() != JavaTokenType.PLUS) return null;
    StringBuilder text = new StringBuilder();
    for (PsiExpression operand : polyadic.getOperands()) {
      if (!(computeConstantExpression(operand) instanceof String value)) return null;
      text.append(value);
    }
    return text.toString();
  }
}
