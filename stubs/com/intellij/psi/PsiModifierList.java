// Stand-in for the IntelliJ Platform's PsiModifierList: the modifiers and annotations of a declaration.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public interface PsiModifierList extends PsiElement, PsiAnnotationOwner {
  boolean hasModifierProperty(@NotNull String name);

  boolean hasExplicitModifier(@NotNull String name);

  void setModifierProperty(@NotNull String name, boolean value) throws IncorrectOperationException;
}
