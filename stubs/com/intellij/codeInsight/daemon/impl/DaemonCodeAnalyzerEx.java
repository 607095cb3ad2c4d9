// Stand-in for the IntelliJ Platform's DaemonCodeAnalyzerEx: the state of a file's background analysis.
// The host analyses on request, so a file is always analysed and its highlighting available.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class DaemonCodeAnalyzerEx {
  private static final DaemonCodeAnalyzerEx INSTANCE = new DaemonCodeAnalyzerEx();

  public static @NotNull DaemonCodeAnalyzerEx getInstanceEx(@NotNull Project project) {
    return INSTANCE;
  }

  public boolean isErrorAnalyzingFinished(@NotNull PsiFile file) {
    return true;
  }

  public boolean isHighlightingAvailable(@NotNull PsiFile file) {
    return true;
  }
}
