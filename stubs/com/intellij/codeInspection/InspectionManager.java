// Stand-in for the IntelliJ Platform's InspectionManager: makes problem descriptors.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class InspectionManager {
  private final Project project;

  protected InspectionManager(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull InspectionManager getInstance(@NotNull Project project) {
    // This stub makes a new manager on each call, while the IntelliJ Platform returns the
    // project's single service instance.
    return new InspectionManager(project);
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement psiElement, @NotNull String descriptionTemplate,
                                                            boolean onTheFly, LocalQuickFix[] fixes,
                                                            @NotNull ProblemHighlightType highlightType) {
    return new ProblemDescriptorBase(psiElement, descriptionTemplate, fixes, highlightType, onTheFly);
  }
}
