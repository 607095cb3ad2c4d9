// Stand-in for the IntelliJ Platform's LanguageLevel: the Java language version of the project.
package com.intellij.pom.java;

public enum LanguageLevel {
  JDK_1_8, JDK_11, JDK_16, JDK_17, JDK_21;

  public static final LanguageLevel HIGHEST = JDK_21;

  public boolean isAtLeast(LanguageLevel level) {
    return compareTo(level) >= 0;
  }

  public boolean isLessThan(LanguageLevel level) {
    return compareTo(level) < 0;
  }
}
