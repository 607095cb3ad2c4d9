// Stand-in for the IntelliJ Platform's PsiImportHolder: a file with imports.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiImportHolder extends PsiFile {
  boolean importClass(@NotNull PsiClass aClass);
}
