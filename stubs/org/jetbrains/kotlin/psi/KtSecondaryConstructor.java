// Stand-in for the Kotlin plug-in's KtSecondaryConstructor: a `constructor(...)` in a class body, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;

public class KtSecondaryConstructor extends KtDeclaration {
  public KtSecondaryConstructor(@NotNull String text) {
    super(text);
  }
}
