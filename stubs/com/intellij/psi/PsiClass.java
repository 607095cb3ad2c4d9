// Stand-in for the IntelliJ Platform's PsiClass: a class of the project's sources or of a library.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiClass extends PsiElement {
  @Nullable String getQualifiedName();

  @Nullable String getName();
}
