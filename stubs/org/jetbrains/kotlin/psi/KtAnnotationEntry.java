// Stand-in for the Kotlin plug-in's KtAnnotationEntry: `@Name(arguments)` before a declaration, held as its text,
// or built from the name and its value arguments.
package org.jetbrains.kotlin.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KtAnnotationEntry extends KtElementImpl implements KtCallElement {
  public KtAnnotationEntry(@NotNull String text) {
    super(text);
  }

  public KtAnnotationEntry(@NotNull String name, @NotNull List<KtValueArgument> arguments) {
    super("@" + name + "(");
    KtCallExpression.appendArguments(this, arguments, ")");
  }
}
