// Stand-in for the Kotlin plug-in's KtCallElement: an element that calls something (a call, an annotation entry),
// with its value arguments.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KtCallElement extends PsiElement {
  default @NotNull List<KtValueArgument> getValueArguments() {
    List<KtValueArgument> arguments = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof KtValueArgument argument) arguments.add(argument);
    return arguments;
  }

  /** The argument list of a call built from its arguments (ending in `)`); null for a call held whole as its text. */
  default @Nullable KtValueArgumentList getValueArgumentList() {
    PsiElement close = getLastChild();
    return this instanceof KtElementImpl call && close != null && ")".equals(close.getText()) ? new KtValueArgumentList(call, close) : null;
  }
}
