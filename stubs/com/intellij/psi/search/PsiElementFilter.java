// Stand-in for the IntelliJ Platform's PsiElementFilter: which elements a tree walk collects.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface PsiElementFilter {
  boolean isAccepted(@NotNull PsiElement element);
}
