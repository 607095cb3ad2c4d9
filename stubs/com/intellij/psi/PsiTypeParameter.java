// Stand-in for the IntelliJ Platform's PsiTypeParameter: a type parameter of a class or method.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiTypeParameter extends PsiClass {
  PsiTypeParameter[] EMPTY_ARRAY = new PsiTypeParameter[0];

  @Override
  @NotNull PsiReferenceList getExtendsList();

  PsiTypeParameterListOwner getOwner();

  int getIndex();
}
