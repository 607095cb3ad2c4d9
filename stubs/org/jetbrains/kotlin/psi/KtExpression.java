// Stand-in for the Kotlin plug-in's KtExpression: an expression, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.Nullable;

public class KtExpression extends KtElementImpl {
  public KtExpression(@Nullable String text) {
    super(text);
  }
}
