// Stand-in for the Kotlin plug-in's KtTokens: the Kotlin tokens the plug-in names.
package org.jetbrains.kotlin.lexer;

public final class KtTokens {
  public static final KtModifierKeywordToken DATA_KEYWORD = new KtModifierKeywordToken("data");

  private KtTokens() {
  }
}
