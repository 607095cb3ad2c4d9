// Stand-in for the IntelliJ Platform's PsiClassObjectAccessExpression: Type.class.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiClassObjectAccessExpression extends PsiExpression {
  @NotNull PsiTypeElement getOperand();
}
