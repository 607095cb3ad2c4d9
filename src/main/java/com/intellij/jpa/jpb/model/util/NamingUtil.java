package com.intellij.jpa.jpb.model.util;

import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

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

  /**
   * A class name not yet taken in the package: the name itself, or the name with the first number
   * from 1 on that makes it free ("Owner", "Owner1", "Owner2", ...).
   */
  public static @NotNull String getUniqueClassNameInPackage(@NotNull String className, @NotNull PsiPackage psiPackage,
                                                            @NotNull GlobalSearchScope scope) {
    String candidate = className;
    for (int i = 1; psiPackage.findClassByShortName(candidate, scope).length > 0; i++) {
      candidate = className + i;
    }
    return candidate;
  }
}
