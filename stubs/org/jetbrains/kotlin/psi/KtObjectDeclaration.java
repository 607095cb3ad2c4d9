// Stand-in for the Kotlin plug-in's KtObjectDeclaration: an `object` (or `companion object`) declaration, held as
// its text.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class KtObjectDeclaration extends KtClassOrObject {
  public KtObjectDeclaration(@NotNull String name, @NotNull String text) {
    super(name);
    append(new KtElementImpl(text));
  }

  /** Host part: an object read from a file (KtReader appends its parts). */
  KtObjectDeclaration(@NotNull String name) {
    super(name);
  }

  public boolean isCompanion() {
    PsiElement header = headerLeaf();
    return header != null && header.getText().matches("(?s).*\\bcompanion\\b.*");
  }
}
