// Stand-in for the Kotlin plug-in's KtFunction: a function, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;

public class KtFunction extends KtDeclaration {
  public KtFunction(@NotNull String text) {
    super(text);
  }
}
