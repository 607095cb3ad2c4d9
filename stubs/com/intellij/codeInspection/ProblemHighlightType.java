// Stand-in for the IntelliJ Platform's ProblemHighlightType: how a problem is shown (error, warning, information ...).
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING,
  GENERIC_ERROR,
  ERROR,
  WARNING,
  WEAK_WARNING,
  INFORMATION,
  LIKE_UNKNOWN_SYMBOL,
  LIKE_UNUSED_SYMBOL
}
