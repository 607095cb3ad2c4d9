// Stand-in for the IntelliJ Platform's PsiInvalidElementAccessException: an element that is no longer valid was used.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public class PsiInvalidElementAccessException extends RuntimeException {
  private final PsiElement element;

  public PsiInvalidElementAccessException(@Nullable PsiElement element, @Nullable String message) {
    super(message);
    this.element = element;
  }

  public @Nullable PsiElement getPsiElement() {
    return element;
  }
}
