// Stand-in for the IntelliJ Platform's PsiJavaToken: a token of Java code.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface PsiJavaToken extends PsiElement {
  @NotNull IElementType getTokenType();
}
