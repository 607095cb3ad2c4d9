// Stand-in for the IntelliJ Platform's UastReferenceProvider: makes references for UAST nodes
// (registered with registerUastReferenceProvider).
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UElement;

public abstract class UastReferenceProvider {
  public abstract PsiReference @NotNull [] getReferencesByElement(@NotNull UElement element, @NotNull ProcessingContext context);
}
