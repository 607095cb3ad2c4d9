// Stand-in for the IntelliJ Platform's PsiJavaCodeReferenceElement: a (qualified) name in Java code that refers to a class, member or package.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiJavaCodeReferenceElement extends PsiElement, PsiQualifiedReference {
  PsiJavaCodeReferenceElement[] EMPTY_ARRAY = new PsiJavaCodeReferenceElement[0];

  @Nullable PsiElement getReferenceNameElement();

  @Nullable PsiReferenceParameterList getParameterList();

  PsiType @NotNull [] getTypeParameters();

  boolean isQualified();

  String getQualifiedName();
}
