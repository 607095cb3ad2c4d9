package com.intellij.jpa.jpb.model.util;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for names the plug-in writes.
 */
public final class NamingUtil {
  private NamingUtil() {
  }

  /**
   * The text without its enclosing brackets: "[0, 2]" gives "0, 2", as a list's text becomes a
   * stored list. Text that is not enclosed is returned as it is.
   */
  public static @NotNull String removeBrackets(@NotNull String text) {
    String trimmed = text.trim();
    if (trimmed.length() >= 2) {
      char first = trimmed.charAt(0);
      char last = trimmed.charAt(trimmed.length() - 1);
      if (first == '[' && last == ']' || first == '(' && last == ')' || first == '{' && last == '}') {
        return trimmed.substring(1, trimmed.length() - 1);
      }
    }
    return text;
  }
}
