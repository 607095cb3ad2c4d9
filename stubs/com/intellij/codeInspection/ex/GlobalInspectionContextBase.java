// Stand-in for the IntelliJ Platform's GlobalInspectionContextBase: code clean-up of elements after
// generation. The host has no clean-up inspections, so nothing is changed (like reformat).
package com.intellij.codeInspection.ex;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GlobalInspectionContextBase {
  public static void cleanupElements(@NotNull Project project, @Nullable Runnable runnable, PsiElement @NotNull ... scope) {
    if (runnable != null) runnable.run();
  }
}
