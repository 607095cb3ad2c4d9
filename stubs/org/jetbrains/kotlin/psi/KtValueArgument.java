// Stand-in for the Kotlin plug-in's KtValueArgument: an argument of a call, `value` or `name = value`.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtValueArgument extends KtElementImpl {
  /**
   * Built from a name and expression, unlike the plug-in's, which wraps a parsed node.
   */
  public KtValueArgument(@Nullable String name, @NotNull KtExpression expression) {
    super(null);
    if (name != null) {
      append(new KtValueArgumentName(name));
      append(new KtElementImpl(" = "));
    }
    append(expression);
  }

  public @Nullable KtValueArgumentName getArgumentName() {
    for (PsiElement child : getChildren()) if (child instanceof KtValueArgumentName name) return name;
    return null;
  }

  public @Nullable KtExpression getArgumentExpression() {
    for (PsiElement child : getChildren()) if (child instanceof KtExpression expression) return expression;
    return null;
  }
}
