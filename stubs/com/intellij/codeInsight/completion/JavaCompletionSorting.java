// Stand-in for the IntelliJ Platform's JavaCompletionSorting: the Java ordering of completion items. The
// host orders items itself (by priority, then as added), so the result set is returned as it is.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

public final class JavaCompletionSorting {
  private JavaCompletionSorting() {
  }

  public static @NotNull CompletionResultSet addJavaSorting(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    return result;
  }
}
