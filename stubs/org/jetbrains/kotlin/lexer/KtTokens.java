// Stand-in for the Kotlin plug-in's KtTokens: the Kotlin tokens the plug-in names.
package org.jetbrains.kotlin.lexer;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.kotlin.idea.KotlinLanguage;

/**
 * Five tokens only, where the real KtTokens declares many more.
 */
public final class KtTokens {
  public static final KtModifierKeywordToken DATA_KEYWORD = new KtModifierKeywordToken("data");
  public static final KtModifierKeywordToken ENUM_KEYWORD = new KtModifierKeywordToken("enum");
  public static final KtModifierKeywordToken OPEN_KEYWORD = new KtModifierKeywordToken("open");
  public static final KtModifierKeywordToken ABSTRACT_KEYWORD = new KtModifierKeywordToken("abstract");
  public static final IElementType COLON = new IElementType("COLON", KotlinLanguage.INSTANCE);

  private KtTokens() {
  }
}
