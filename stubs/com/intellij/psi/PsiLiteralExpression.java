// Stand-in for the IntelliJ Platform's PsiLiteralExpression: a literal expression ("text", 1, true, null).
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral, PsiExpression {
  default boolean isTextBlock() {
    return false;
  }
}
