// Stand-in for the IntelliJ Platform's PsiLanguageInjectionHost: an element whose text can hold
// something else, such as a string literal (which references are contributed into).
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
}
