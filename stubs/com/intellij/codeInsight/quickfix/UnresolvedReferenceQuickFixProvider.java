// Stand-in for the IntelliJ Platform's UnresolvedReferenceQuickFixProvider
// (<codeInsight.unresolvedReferenceQuickFixProvider>): registers fixes for references of its class that do
// not resolve.
package com.intellij.codeInsight.quickfix;

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public abstract class UnresolvedReferenceQuickFixProvider<T extends PsiReference> {
  public abstract void registerFixes(@NotNull T ref, @NotNull QuickFixActionRegistrar registrar);

  public abstract @NotNull Class<T> getReferenceClass();
}
