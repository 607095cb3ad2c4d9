// Stand-in for the IntelliJ Platform's PsiConstantEvaluationHelper: the value of a constant expression. The host
// knows literals and the + of strings.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public class PsiConstantEvaluationHelper {
  public @Nullable Object computeConstantExpression(@Nullable PsiElement expression) {
    if (expression instanceof PsiLiteralExpression literal) return literal.getValue();
    if (!(expression instanceof PsiPolyadicExpression polyadic) || polyadic.getOperationTokenType() != JavaTokenType.PLUS) return null;
    StringBuilder text = new StringBuilder();
    boolean string = false;
    for (PsiExpression operand : polyadic.getOperands()) {
      Object value = computeConstantExpression(operand);
      if (value == null) return null;
      string |= value instanceof String;
      text.append(value);
    }
    return string ? text.toString() : null;
  }
}
