// Stand-in for the IntelliJ Platform's UastPatterns: where patterns on UAST nodes start.
package com.intellij.patterns.uast;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UExpression;

public final class UastPatterns {
  private UastPatterns() {
  }

  /** Expressions written as an injection host, i.e. string literals. */
  public static @NotNull UExpressionPattern.Capture<UExpression> injectionHostUExpression() {
    return new UExpressionPattern.Capture<>(UExpression.class, (expression, context) -> expression.getSourcePsi() instanceof PsiLanguageInjectionHost);
  }

  public static @NotNull ElementPattern<UAnnotation> uAnnotationQualifiedNamePattern(@NotNull ElementPattern<String> fqnPattern) {
    return new ElementPattern<>() {
      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        return o instanceof UAnnotation annotation && fqnPattern.accepts(annotation.getQualifiedName(), context);
      }
    };
  }
}
