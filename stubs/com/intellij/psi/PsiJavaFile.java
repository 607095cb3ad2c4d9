// Stand-in for the IntelliJ Platform's PsiJavaFile: a parsed .java file.
package com.intellij.psi;

import com.intellij.pom.java.LanguageLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiJavaFile extends PsiImportHolder, PsiClassOwner {
  @Nullable PsiPackageStatement getPackageStatement();

  @Nullable PsiImportList getImportList();

  @NotNull LanguageLevel getLanguageLevel();
}
