// Stand-in for the Kotlin plug-in's KtParameter: a parameter (e.g. of the primary constructor), held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtParameter extends KtDeclaration {
  public KtParameter(@NotNull String text) {
    super(text);
  }

  public @Nullable KtExpression getDefaultValue() {
    return expressionAfterEquals();
  }
}
