// Stand-in for the IntelliJ Platform's PsiExpressionList: the arguments of a call.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiExpressionList extends PsiElement {
  PsiExpression @NotNull [] getExpressions();

  PsiType @NotNull [] getExpressionTypes();

  default int getExpressionCount() {
    return getExpressions().length;
  }

  default boolean isEmpty() {
    return getExpressionCount() == 0;
  }
}
