// Stand-in for the IntelliJ Platform's PsiPackageStatement: "package a.b;".
package com.intellij.psi;

public interface PsiPackageStatement extends PsiElement {
  String getPackageName();

  PsiJavaCodeReferenceElement getPackageReference();
}
