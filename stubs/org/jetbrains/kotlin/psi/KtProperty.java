// Stand-in for the Kotlin plug-in's KtProperty: a `val`/`var` declaration, held as its text (the annotations
// leading it are its annotation entries).
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtProperty extends KtNamedDeclaration {
  public KtProperty(@NotNull String text) {
    super(null);
    holdText(text);
  }

  /** The declaration's whole text, its leading annotations split off again. */
  @Override
  public void setLeafText(@NotNull String text) {
    holdText(text);
  }

  public @Nullable KtExpression getInitializer() {
    return expressionAfterEquals();
  }
}
