// Stand-in for the Kotlin plug-in's KtBlockExpression: `{`, statements, `}` of a function body (the statements as
// KtReader reads code: text, with the calls and types named in it).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtBlockExpression extends KtExpression {
  public KtBlockExpression() {
    super(null);
    append(new KtElementImpl("{"));
    append(new KtElementImpl("}"));
  }

  /** A declaration added gets a line of its own (as the formatter would). */
  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    PsiElement added = super.addAfter(element, anchor);
    if (added instanceof KtDeclaration) super.addBefore(new WhiteSpace("\n"), added);
    return added;
  }

  public @Nullable PsiElement getLBrace() {
    PsiElement first = getFirstChild();
    return first != null && "{".equals(first.getText()) ? first : null;
  }
}
