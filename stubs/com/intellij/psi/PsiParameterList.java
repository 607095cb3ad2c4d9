// Stand-in for the IntelliJ Platform's PsiParameterList: the parameters of a method.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getParameter gives null for an index outside the list.
 */
public interface PsiParameterList extends PsiElement {
  PsiParameter @NotNull [] getParameters();

  int getParameterIndex(@NotNull PsiParameter parameter);

  int getParametersCount();

  default @Nullable PsiParameter getParameter(int index) {
    PsiParameter[] parameters = getParameters();
    return index >= 0 && index < parameters.length ? parameters[index] : null;
  }

  default boolean isEmpty() {
    return getParametersCount() == 0;
  }
}
