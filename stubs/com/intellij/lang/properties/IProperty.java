// Stand-in for the IntelliJ Platform's IProperty (properties plug-in): one key/value entry of a properties file.
package com.intellij.lang.properties;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IProperty {
  @Nullable String getKey();

  /** The value, with escapes and line continuations resolved. */
  @Nullable String getValue();

  /** Writes the value into the file, escaped. */
  void setValue(@NotNull String value);

  @NotNull PsiElement getPsiElement();
}
