// Stand-in for the IntelliJ Platform's JavaLanguage.
package com.intellij.lang.java;

import com.intellij.lang.Language;

public final class JavaLanguage extends Language {
  public static final JavaLanguage INSTANCE = new JavaLanguage();

  private JavaLanguage() {
    super("JAVA");
  }

  @Override
  public String getDisplayName() {
    return "Java";
  }
}
