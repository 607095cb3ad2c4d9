// Stand-in for the Kotlin plug-in's KtObjectDeclaration: an `object` (or `companion object`) declaration, held as
// its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;

public class KtObjectDeclaration extends KtClassOrObject {
  public KtObjectDeclaration(@NotNull String name, @NotNull String text) {
    super(name);
    append(new KtElementImpl(text));
  }
}
