// Stand-in for the Kotlin plug-in's KtAnnotationEntry: `@Name(arguments)` before a declaration, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;

public class KtAnnotationEntry extends KtElementImpl implements KtCallElement {
  public KtAnnotationEntry(@NotNull String text) {
    super(text);
  }
}
