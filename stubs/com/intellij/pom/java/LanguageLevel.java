// Stand-in for the IntelliJ Platform's LanguageLevel: a version of the Java language. The host's
// projects are at Java 17.
package com.intellij.pom.java;

import org.jetbrains.annotations.NotNull;

public enum LanguageLevel {
  JDK_1_8(8), JDK_11(11), JDK_16(16), JDK_17(17);

  public static final LanguageLevel HIGHEST = JDK_17;

  private final int feature;

  LanguageLevel(int feature) {
    this.feature = feature;
  }

  public int feature() {
    return feature;
  }

  public boolean isAtLeast(@NotNull LanguageLevel level) {
    return compareTo(level) >= 0;
  }
}
