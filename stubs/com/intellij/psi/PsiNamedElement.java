// Stand-in for the IntelliJ Platform's PsiNamedElement: a PSI element with a name.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiNamedElement extends PsiElement {
  PsiNamedElement[] EMPTY_ARRAY = new PsiNamedElement[0];

  @Nullable String getName();

  PsiElement setName(@NotNull String name) throws IncorrectOperationException;
}
