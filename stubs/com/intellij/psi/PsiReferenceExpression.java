// Stand-in for the IntelliJ Platform's PsiReferenceExpression: a name used as an expression (a, A.B, Enum.VALUE).
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiReferenceExpression extends PsiExpression, PsiJavaCodeReferenceElement {
  @Nullable PsiExpression getQualifierExpression();
}
