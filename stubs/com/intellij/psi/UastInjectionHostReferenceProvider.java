// Stand-in for the IntelliJ Platform's UastInjectionHostReferenceProvider: makes references for
// expressions written as injection hosts (string literals).
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;

public abstract class UastInjectionHostReferenceProvider extends UastReferenceProvider {
  public abstract PsiReference @NotNull [] getReferencesForInjectionHost(@NotNull UExpression uExpression,
                                                                        @NotNull PsiLanguageInjectionHost host,
                                                                        @NotNull ProcessingContext context);

  @Override
  public final PsiReference @NotNull [] getReferencesByElement(@NotNull UElement element, @NotNull ProcessingContext context) {
    // The host here is only the expression's own source PSI; the platform's provider can find it
    // by other means.
    if (element instanceof UExpression expression && element.getSourcePsi() instanceof PsiLanguageInjectionHost host) {
      return getReferencesForInjectionHost(expression, host, context);
    }
    return PsiReference.EMPTY_ARRAY;
  }
}
