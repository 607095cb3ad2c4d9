// Stand-in for the Kotlin plug-in's KtNamedFunction: a `fun` declaration held as its text; a body block is there
// only when one was built into it (append).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtNamedFunction extends KtFunction {
  public KtNamedFunction(@NotNull String text) {
    super(text);
  }

  public @Nullable KtBlockExpression getBodyBlockExpression() {
    for (PsiElement child : getChildren()) if (child instanceof KtBlockExpression block) return block;
    return null;
  }
}
