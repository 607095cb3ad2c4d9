// Stand-in for the IntelliJ Platform's PsiNewExpression: new T(...).
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiNewExpression extends PsiCallExpression {
  @Nullable PsiJavaCodeReferenceElement getClassReference();
}
