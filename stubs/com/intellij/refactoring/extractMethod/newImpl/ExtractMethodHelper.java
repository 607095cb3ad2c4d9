// Stand-in for the IntelliJ Platform's ExtractMethodHelper: only putting an element right after another one.
package com.intellij.refactoring.extractMethod.newImpl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class ExtractMethodHelper {
  private ExtractMethodHelper() {
  }

  /** Adds {@code sibling} after {@code element} in its parent; returns the added element. */
  public static @NotNull PsiElement addSiblingAfter(@NotNull PsiElement element, @NotNull PsiElement sibling) {
    return element.getParent().addAfter(sibling, element);
  }
}
