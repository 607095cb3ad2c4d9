// Stand-in for the Kotlin plug-in's KtTypeElement: a type written in a declaration, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.Nullable;

public class KtTypeElement extends KtElementImpl {
  public KtTypeElement(@Nullable String text) {
    super(text);
  }
}
