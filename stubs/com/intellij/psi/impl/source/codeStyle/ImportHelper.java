// Stand-in for the IntelliJ Platform's ImportHelper: adds an import of a class to a Java file.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.codeStyle.JavaCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class ImportHelper {
  public ImportHelper(@NotNull JavaCodeStyleSettings settings) {
  }

  public boolean addImport(@NotNull PsiJavaFile file, @NotNull PsiClass refClass) {
    return file.importClass(refClass);
  }
}
