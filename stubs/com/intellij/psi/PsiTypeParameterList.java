// Stand-in for the IntelliJ Platform's PsiTypeParameterList: the type parameters of a class or method.
package com.intellij.psi;

public interface PsiTypeParameterList extends PsiElement {
  PsiTypeParameter[] getTypeParameters();

  int getTypeParameterIndex(PsiTypeParameter typeParameter);
}
