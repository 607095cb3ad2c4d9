// Stand-in for the IntelliJ Platform's CodeStyleSettings: code style settings, with common settings per language.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings {
  private final Map<Language, CommonCodeStyleSettings> common = new HashMap<>();

  public synchronized @NotNull CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
    return common.computeIfAbsent(language, l -> new CommonCodeStyleSettings());
  }
}
