// Stand-in for the IntelliJ Platform's StandardPatterns: where patterns on plain values start.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

public class StandardPatterns {
  public static @NotNull StringPattern string() {
    return new StringPattern(s -> true);
  }
}
