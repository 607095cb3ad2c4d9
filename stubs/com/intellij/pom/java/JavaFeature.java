// Stand-in for the IntelliJ Platform's JavaFeature: a Java language feature and the level it needs.
package com.intellij.pom.java;

import org.jetbrains.annotations.NotNull;

public enum JavaFeature {
  RECORDS(LanguageLevel.JDK_16),
  PATTERNS(LanguageLevel.JDK_16);

  private final LanguageLevel minimumLevel;

  JavaFeature(LanguageLevel minimumLevel) {
    this.minimumLevel = minimumLevel;
  }

  public @NotNull LanguageLevel getMinimumLevel() {
    return minimumLevel;
  }

  public boolean isSufficient(@NotNull LanguageLevel level) {
    return level.isAtLeast(minimumLevel);
  }
}
