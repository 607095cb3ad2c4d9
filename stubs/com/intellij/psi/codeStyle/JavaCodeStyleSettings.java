// Stand-in for the IntelliJ Platform's JavaCodeStyleSettings: the Java code style of a file (the defaults here).
package com.intellij.psi.codeStyle;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JavaCodeStyleSettings {
  private static final JavaCodeStyleSettings DEFAULT = new JavaCodeStyleSettings();

  public boolean INSERT_INNER_CLASS_IMPORTS = false;
  public int CLASS_COUNT_TO_USE_IMPORT_ON_DEMAND = 99;

  public static @NotNull JavaCodeStyleSettings getInstance(@NotNull PsiFile file) {
    return DEFAULT;
  }
}
