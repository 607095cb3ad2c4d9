// Stand-in for the IntelliJ Platform's PsiElement: a node of a parsed file or a class of a library.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface PsiElement {
  @NotNull Project getProject();
}
