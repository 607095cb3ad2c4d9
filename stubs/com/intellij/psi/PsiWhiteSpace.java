// Stand-in for the IntelliJ Platform's PsiWhiteSpace: white space between elements.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
