// Stand-in for the Kotlin plug-in's KtCollectionLiteralExpression: `[a, b]` in an annotation argument.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Brackets and separators are plain leaves, so getInnerExpressions returns only the expressions
 * given.
 */
public class KtCollectionLiteralExpression extends KtExpression {
  public KtCollectionLiteralExpression(@NotNull List<? extends KtExpression> expressions) {
    super("[");
    KtCallExpression.appendArguments(this, expressions, "]");
  }

  public @NotNull List<KtExpression> getInnerExpressions() {
    List<KtExpression> expressions = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof KtExpression expression) expressions.add(expression);
    return expressions;
  }
}
