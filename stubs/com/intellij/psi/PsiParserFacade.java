// Stand-in for the IntelliJ Platform's PsiParserFacade: creates white space and comments from text.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class PsiParserFacade {
  private final Project project;

  private PsiParserFacade(Project project) {
    this.project = project;
  }

  public static @NotNull PsiParserFacade getInstance(@NotNull Project project) {
    return new PsiParserFacade(project);
  }

  public @NotNull PsiElement createWhiteSpaceFromText(@NotNull String text) {
    return JavaPsiFacade.getElementFactory(project).createWhiteSpaceFromText(text);
  }
}
