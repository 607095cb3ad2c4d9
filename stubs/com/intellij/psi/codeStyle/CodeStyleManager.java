// Stand-in for the IntelliJ Platform's CodeStyleManager: formatting. The host leaves the text as the PSI changes
// laid it out, so reformatting changes nothing.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class CodeStyleManager {
  private final Project project;

  protected CodeStyleManager(Project project) {
    this.project = project;
  }

  public static @NotNull CodeStyleManager getInstance(@NotNull Project project) {
    return new CodeStyleManager(project);
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull PsiElement reformat(@NotNull PsiElement element) throws IncorrectOperationException {
    return element;
  }

  public @NotNull PsiElement reformat(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly) throws IncorrectOperationException {
    return element;
  }

  public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset) throws IncorrectOperationException {
    return element;
  }

  public void reformatText(@NotNull PsiFile file, int startOffset, int endOffset) throws IncorrectOperationException {
  }

  public void adjustLineIndent(@NotNull PsiFile file, com.intellij.openapi.util.TextRange range) throws IncorrectOperationException {
  }
}
