// Stand-in for the Kotlin plug-in's KtClassLiteralExpression: `Name::class`, its receiver (the class named) and
// `::class`.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtClassLiteralExpression extends KtExpression {
  public KtClassLiteralExpression(@NotNull String receiver) {
    super(null);
    append(new KtExpression(receiver));
    append(new KtElementImpl("::class"));
  }

  public @Nullable KtExpression getReceiverExpression() {
    for (PsiElement child : getChildren()) if (child instanceof KtExpression expression) return expression;
    return null;
  }
}
