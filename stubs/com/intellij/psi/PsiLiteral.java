// Stand-in for the IntelliJ Platform's PsiLiteral: a literal, with its value.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiLiteral extends PsiElement {
  @Nullable Object getValue();
}
