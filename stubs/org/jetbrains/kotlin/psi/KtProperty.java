// Stand-in for the Kotlin plug-in's KtProperty: a `val`/`var` declaration, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtProperty extends KtNamedDeclaration {
  public KtProperty(@NotNull String text) {
    super(text);
  }

  public @Nullable KtExpression getInitializer() {
    return expressionAfterEquals();
  }
}
