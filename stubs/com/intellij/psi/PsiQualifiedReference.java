// Stand-in for the IntelliJ Platform's PsiQualifiedReference: a reference with a qualifier (a.b.C).
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiQualifiedReference extends PsiReference {
  @Nullable PsiElement getQualifier();

  @Nullable String getReferenceName();
}
