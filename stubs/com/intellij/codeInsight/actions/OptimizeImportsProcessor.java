// Stand-in for the IntelliJ Platform's OptimizeImportsProcessor: removes unused imports of a file. Like
// reformatting, it changes nothing in the host.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class OptimizeImportsProcessor {
  public OptimizeImportsProcessor(@NotNull Project project, @NotNull PsiFile file) {
  }

  public void run() {
  }
}
