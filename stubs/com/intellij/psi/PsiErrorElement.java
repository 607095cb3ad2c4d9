// Stand-in for the IntelliJ Platform's PsiErrorElement: a place where the text does not parse.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
