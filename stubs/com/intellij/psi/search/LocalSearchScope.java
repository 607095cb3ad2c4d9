// Stand-in for the IntelliJ Platform's LocalSearchScope: a search limited to the given elements.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class LocalSearchScope extends SearchScope {
  public static final LocalSearchScope EMPTY = new LocalSearchScope(PsiElement.EMPTY_ARRAY);
  private final PsiElement[] scope;

  public LocalSearchScope(@NotNull PsiElement element) {
    this(new PsiElement[]{element});
  }

  public LocalSearchScope(PsiElement @NotNull [] elements) {
    scope = elements.clone();
  }

  public PsiElement @NotNull [] getScope() {
    return scope.clone();
  }
}
