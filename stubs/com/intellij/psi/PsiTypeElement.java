// Stand-in for the IntelliJ Platform's PsiTypeElement: a type as written in the code.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiTypeElement extends PsiElement, PsiAnnotationOwner {
  PsiTypeElement[] EMPTY_ARRAY = new PsiTypeElement[0];

  @NotNull PsiType getType();

  @Nullable PsiJavaCodeReferenceElement getInnermostComponentReferenceElement();
}
