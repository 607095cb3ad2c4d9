// Stand-in for the Kotlin plug-in's KtPrimaryConstructor: the parameter list after the class name, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;

public class KtPrimaryConstructor extends KtElementImpl {
  public KtPrimaryConstructor(@NotNull String text) {
    super(text);
  }
}
