// Stand-in for the IntelliJ Platform's PsiNameHelper: checks Java identifiers and qualified names.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import javax.lang.model.SourceVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiNameHelper {
  private static final PsiNameHelper INSTANCE = new PsiNameHelper();

  public static PsiNameHelper getInstance(Project project) {
    // Every project shares this one instance and the project argument is ignored.
    return INSTANCE;
  }

  public boolean isIdentifier(@Nullable String text) {
    // Rules come from the running JDK's SourceVersion, not from the project's language level as in
    // the platform.
    return text != null && SourceVersion.isIdentifier(text) && !SourceVersion.isKeyword(text);
  }

  public boolean isKeyword(@Nullable String text) {
    return text != null && SourceVersion.isKeyword(text);
  }

  public boolean isQualifiedName(@Nullable String text) {
    if (text == null || text.isEmpty()) return false;
    for (String part : text.split("\\.", -1)) {
      if (!isIdentifier(part)) return false;
    }
    return true;
  }

  public static @NotNull String getShortClassName(@NotNull String referenceText) {
    int lt = referenceText.indexOf('<');
    String text = lt < 0 ? referenceText : referenceText.substring(0, lt);
    return text.substring(text.lastIndexOf('.') + 1).trim();
  }

  public static @NotNull String getQualifiedClassName(@NotNull String referenceText, boolean removeWhitespace) {
    int lt = referenceText.indexOf('<');
    String text = lt < 0 ? referenceText : referenceText.substring(0, lt);
    return removeWhitespace ? text.replaceAll("\\s", "") : text;
  }
}
