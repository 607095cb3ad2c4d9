// Stand-in for the IntelliJ Platform's PsiExpression: a Java expression.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiExpression extends PsiAnnotationMemberValue {
  PsiExpression[] EMPTY_ARRAY = new PsiExpression[0];

  @Nullable PsiType getType();
}
