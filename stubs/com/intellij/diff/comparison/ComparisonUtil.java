// Stand-in for the IntelliJ Platform's ComparisonUtil: text equality under a comparison policy.
package com.intellij.diff.comparison;

import org.jetbrains.annotations.Nullable;

public final class ComparisonUtil {
  private ComparisonUtil() {
  }

  public static boolean isEquals(@Nullable CharSequence text1, @Nullable CharSequence text2, ComparisonPolicy policy) {
    if (text1 == null || text2 == null) return text1 == text2;
    return switch (policy) {
      case DEFAULT -> text1.toString().equals(text2.toString());
      case TRIM_WHITESPACES -> trimLines(text1).equals(trimLines(text2));
      case IGNORE_WHITESPACES -> text1.toString().replaceAll("\\s+", "").equals(text2.toString().replaceAll("\\s+", ""));
    };
  }

  private static String trimLines(CharSequence text) {
    return String.join("\n", text.toString().lines().map(String::strip).toList());
  }
}
