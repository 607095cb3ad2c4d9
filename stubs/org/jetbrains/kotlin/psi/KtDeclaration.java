// Stand-in for the Kotlin plug-in's KtDeclaration: a declaration of a file or class body.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.Nullable;

public abstract class KtDeclaration extends KtElementImpl {
  protected KtDeclaration(@Nullable String leafText) {
    super(leafText);
  }
}
