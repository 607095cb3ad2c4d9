// Stand-in for the IntelliJ Platform's PsiDeclarationStatement: a statement that declares local variables.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiDeclarationStatement extends PsiStatement {
  PsiElement @NotNull [] getDeclaredElements();
}
