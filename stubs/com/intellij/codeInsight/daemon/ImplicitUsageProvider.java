// Stand-in for the IntelliJ Platform's ImplicitUsageProvider (<implicitUsageProvider>): says that a
// declaration is used, read or written though no code refers to it.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ImplicitUsageProvider {
  boolean isImplicitUsage(@NotNull PsiElement element);

  boolean isImplicitRead(@NotNull PsiElement element);

  boolean isImplicitWrite(@NotNull PsiElement element);
}
