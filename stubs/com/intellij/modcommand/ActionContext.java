// Stand-in for the IntelliJ Platform's ActionContext: where a mod-command action runs: project, file,
// caret offset and the element there.
package com.intellij.modcommand;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record ActionContext(@NotNull Project project, @NotNull PsiFile file, int offset, @Nullable PsiElement element) {
  public static @NotNull ActionContext from(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return new ActionContext(element.getProject(), file, element.getTextRange() == null ? 0 : element.getTextRange().getStartOffset(), element);
  }

  public @Nullable PsiElement findLeaf() {
    return file.findElementAt(offset);
  }
}
