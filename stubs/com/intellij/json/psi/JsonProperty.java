// Stand-in for the IntelliJ Platform's JsonProperty: a name and its value in a JSON object; its first child is the
// name's string literal.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsonProperty extends PsiElement {
  /** The name without its quotes. */
  @NotNull String getName();

  @Nullable JsonValue getValue();
}
