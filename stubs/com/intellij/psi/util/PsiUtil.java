// Stand-in for the IntelliJ Platform's PsiUtil: Java language helpers (here: which words are keywords at a language level).
package com.intellij.psi.util;

import com.intellij.pom.java.LanguageLevel;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PsiUtil {
  private static final Set<String> KEYWORDS = Set.of(
    "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do",
    "double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof",
    "int", "interface", "long", "native", "new", "package", "private", "protected", "public", "return", "short", "static",
    "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile", "while",
    "true", "false", "null");

  private PsiUtil() {
  }

  /** Reserved words and literals of Java; "_" became a keyword with Java 9. */
  public static boolean isKeyword(@NotNull String text, @NotNull LanguageLevel level) {
    if (KEYWORDS.contains(text)) return true;
    return "_".equals(text) && level.isAtLeast(LanguageLevel.JDK_11);
  }
}
