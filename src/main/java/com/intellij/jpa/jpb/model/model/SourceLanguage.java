package com.intellij.jpa.jpb.model.model;

import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages classes are read from and generated in.
 */
public enum SourceLanguage {
  JAVA("java", "JAVA", null),
  KOTLIN("kt", "kotlin", "org.jetbrains.kotlin.idea.KotlinLanguage");

  private final String ext;
  private final String languageName;
  private final String languageClass;

  SourceLanguage(String ext, String languageName, String languageClass) {
    this.ext = ext;
    this.languageName = languageName;
    this.languageClass = languageClass;
  }

  /**
   * The source file extension, without the dot.
   */
  public String getExt() {
    return ext;
  }

  /**
   * The id of the platform language ("JAVA", "kotlin").
   */
  public String getLanguageName() {
    return languageName;
  }

  /**
   * The platform language; null when the language is not available.
   */
  public Language getLanguage() {
    if (this == JAVA) return JavaLanguage.INSTANCE;
    Language language = Language.findLanguageByID(languageName);
    if (language == null && languageClass != null) {
      try {
        // Loading the language class registers its instance.
        Class.forName(languageClass, true, SourceLanguage.class.getClassLoader());
      }
      catch (ClassNotFoundException | LinkageError ignored) {
        return null;
      }
      language = Language.findLanguageByID(languageName);
    }
    return language;
  }

  /**
   * The language of the class's source; Java for anything that is not Kotlin.
   */
  public static SourceLanguage from(PsiClass psiClass) {
    return psiClass == null ? JAVA : from(psiClass.getLanguage());
  }

  public static SourceLanguage from(Language language) {
    return language != null && KOTLIN.languageName.equalsIgnoreCase(language.getID()) ? KOTLIN : JAVA;
  }

  /**
   * The source file extensions of all languages, e.g. "java", "kt".
   */
  public static List<String> allExtensions() {
    List<String> result = new ArrayList<>();
    for (SourceLanguage language : values()) result.add(language.ext);
    return result;
  }
}
