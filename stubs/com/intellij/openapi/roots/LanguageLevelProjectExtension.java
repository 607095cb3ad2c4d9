// Stand-in for the IntelliJ Platform's LanguageLevelProjectExtension: the Java language level of a
// project: the highest the host knows.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.pom.java.LanguageLevel;

import org.jetbrains.annotations.NotNull;

public final class LanguageLevelProjectExtension {
  private LanguageLevelProjectExtension() {
  }

  public static @NotNull LanguageLevelProjectExtension getInstance(@NotNull Project project) {
    return new LanguageLevelProjectExtension();
  }

  public @NotNull LanguageLevel getLanguageLevel() {
    return LanguageLevel.HIGHEST;
  }
}
