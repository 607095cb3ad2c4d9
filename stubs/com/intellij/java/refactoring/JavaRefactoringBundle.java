// Stand-in for the IntelliJ Platform's JavaRefactoringBundle: the Java refactoring texts the plug-in reuses.
package com.intellij.java.refactoring;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class JavaRefactoringBundle {
  /**
   * Only one of the platform's texts, and any other key throws here.
   */
  private static final Map<String, String> TEXTS = Map.of(
    "different.name.expected", "Different name expected");

  private JavaRefactoringBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String text = TEXTS.get(key);
    if (text == null) throw new IllegalArgumentException("No refactoring text for " + key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
