// Stand-in for the Kotlin plug-in's KtModifierKeywordToken: a modifier keyword (`data`, `open`, ...).
package org.jetbrains.kotlin.lexer;

import org.jetbrains.annotations.NotNull;

public final class KtModifierKeywordToken {
  private final String value;

  KtModifierKeywordToken(@NotNull String value) {
    this.value = value;
  }

  public @NotNull String getValue() {
    return value;
  }
}
