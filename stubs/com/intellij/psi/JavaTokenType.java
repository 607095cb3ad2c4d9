// Stand-in for the IntelliJ Platform's JavaTokenType: the kinds of Java tokens.
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * In this stub only a few of the IntelliJ Platform's Java token types are present.
 */
public interface JavaTokenType {
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", JavaLanguage.INSTANCE);
  /**
   * In this stub one KEYWORD type stands for every keyword, whereas the IntelliJ Platform gives
   * each keyword its own type, such as CLASS_KEYWORD.
   */
  IElementType KEYWORD = new IElementType("KEYWORD", JavaLanguage.INSTANCE);
  IElementType DOT = new IElementType("DOT", JavaLanguage.INSTANCE);
  IElementType COMMA = new IElementType("COMMA", JavaLanguage.INSTANCE);
  IElementType LBRACE = new IElementType("LBRACE", JavaLanguage.INSTANCE);
  IElementType RBRACE = new IElementType("RBRACE", JavaLanguage.INSTANCE);
  IElementType LPARENTH = new IElementType("LPARENTH", JavaLanguage.INSTANCE);
  IElementType RPARENTH = new IElementType("RPARENTH", JavaLanguage.INSTANCE);
  IElementType SEMICOLON = new IElementType("SEMICOLON", JavaLanguage.INSTANCE);
  IElementType EQ = new IElementType("EQ", JavaLanguage.INSTANCE);
  IElementType PLUS = new IElementType("PLUS", JavaLanguage.INSTANCE);
  IElementType MINUS = new IElementType("MINUS", JavaLanguage.INSTANCE);
  IElementType ASTERISK = new IElementType("ASTERISK", JavaLanguage.INSTANCE);
  IElementType DIV = new IElementType("DIV", JavaLanguage.INSTANCE);
  IElementType OROR = new IElementType("OROR", JavaLanguage.INSTANCE);
  IElementType ANDAND = new IElementType("ANDAND", JavaLanguage.INSTANCE);
  IElementType OR = new IElementType("OR", JavaLanguage.INSTANCE);
  IElementType AND = new IElementType("AND", JavaLanguage.INSTANCE);
  IElementType EQEQ = new IElementType("EQEQ", JavaLanguage.INSTANCE);
  IElementType NE = new IElementType("NE", JavaLanguage.INSTANCE);
  IElementType LT = new IElementType("LT", JavaLanguage.INSTANCE);
  IElementType GT = new IElementType("GT", JavaLanguage.INSTANCE);
  IElementType LE = new IElementType("LE", JavaLanguage.INSTANCE);
  IElementType GE = new IElementType("GE", JavaLanguage.INSTANCE);
  IElementType AT = new IElementType("AT", JavaLanguage.INSTANCE);
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", JavaLanguage.INSTANCE);
  IElementType CHARACTER_LITERAL = new IElementType("CHARACTER_LITERAL", JavaLanguage.INSTANCE);
  IElementType INTEGER_LITERAL = new IElementType("INTEGER_LITERAL", JavaLanguage.INSTANCE);
  IElementType LONG_LITERAL = new IElementType("LONG_LITERAL", JavaLanguage.INSTANCE);
  IElementType FLOAT_LITERAL = new IElementType("FLOAT_LITERAL", JavaLanguage.INSTANCE);
  IElementType DOUBLE_LITERAL = new IElementType("DOUBLE_LITERAL", JavaLanguage.INSTANCE);
  IElementType TRUE_KEYWORD = new IElementType("TRUE_KEYWORD", JavaLanguage.INSTANCE);
  IElementType FALSE_KEYWORD = new IElementType("FALSE_KEYWORD", JavaLanguage.INSTANCE);
  IElementType NULL_KEYWORD = new IElementType("NULL_KEYWORD", JavaLanguage.INSTANCE);
  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", JavaLanguage.INSTANCE);
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", JavaLanguage.INSTANCE);
}
