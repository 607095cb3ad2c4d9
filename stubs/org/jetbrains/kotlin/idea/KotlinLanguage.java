// Stand-in for the Kotlin plug-in's KotlinLanguage: the language of .kt files (id "kotlin").
package org.jetbrains.kotlin.idea;

import com.intellij.lang.Language;

public final class KotlinLanguage extends Language {
  public static final KotlinLanguage INSTANCE = new KotlinLanguage();

  private KotlinLanguage() {
    super("kotlin");
  }
}
