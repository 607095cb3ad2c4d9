// Stand-in for the IntelliJ Platform's PsiReferenceList: an extends, implements, throws or bounds list.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiReferenceList extends PsiElement {
  PsiJavaCodeReferenceElement @NotNull [] getReferenceElements();

  PsiClassType @NotNull [] getReferencedTypes();
}
