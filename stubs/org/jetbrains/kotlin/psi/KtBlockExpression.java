// Stand-in for the Kotlin plug-in's KtBlockExpression: `{`, statements, `}` of a function body.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class KtBlockExpression extends KtExpression {
  public KtBlockExpression() {
    super(null);
    append(new KtElementImpl("{"));
    append(new KtElementImpl("}"));
  }

  public @Nullable PsiElement getLBrace() {
    PsiElement first = getFirstChild();
    return first != null && "{".equals(first.getText()) ? first : null;
  }
}
