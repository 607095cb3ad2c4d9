// Stand-in for the Kotlin plug-in's KtValueArgumentList: the `(...)` of a call built from its arguments, seen over
// the call's own children (the arguments, their `, ` and the closing `)`).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class KtValueArgumentList {
  private final KtElementImpl call;
  private final PsiElement close;

  KtValueArgumentList(@NotNull KtElementImpl call, @NotNull PsiElement close) {
    this.call = call;
    this.close = close;
  }

  /** Adds the argument last (after a `, ` when there are others) and returns the added argument. */
  public @NotNull KtValueArgument addArgument(@NotNull KtValueArgument argument) {
    if (!((KtCallElement)call).getValueArguments().isEmpty()) call.addBefore(new KtElementImpl(", "), close);
    return (KtValueArgument)call.addBefore(argument, close);
  }

  /** Removes the argument with the `, ` that joins it to its neighbour. */
  public void removeArgument(@NotNull KtValueArgument argument) {
    PsiElement[] children = call.getChildren();
    int index = java.util.List.of(children).indexOf(argument);
    if (index < 0) return;
    PsiElement separator = index + 1 < children.length && ", ".equals(children[index + 1].getText()) ? children[index + 1]
                           : index > 0 && ", ".equals(children[index - 1].getText()) ? children[index - 1] : null;
    if (separator != null) separator.delete();
    argument.delete();
  }
}
