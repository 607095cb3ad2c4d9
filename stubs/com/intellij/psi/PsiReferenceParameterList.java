// Stand-in for the IntelliJ Platform's PsiReferenceParameterList: the <type arguments> of a reference.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiReferenceParameterList extends PsiElement {
  PsiTypeElement @NotNull [] getTypeParameterElements();

  PsiType @NotNull [] getTypeArguments();
}
