// Stand-in for the IntelliJ Platform's ProblemsHolder: collects the problems an inspection's visitor
// registers for one file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProblemsHolder {
  private final InspectionManager manager;
  private final PsiFile file;
  private final boolean onTheFly;
  private final List<ProblemDescriptor> problems = new ArrayList<>();

  public ProblemsHolder(@NotNull InspectionManager manager, @NotNull PsiFile file, boolean onTheFly) {
    this.manager = manager;
    this.file = file;
    this.onTheFly = onTheFly;
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String descriptionTemplate, LocalQuickFix @NotNull ... fixes) {
    registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String descriptionTemplate, @NotNull ProblemHighlightType highlightType,
                              LocalQuickFix @NotNull ... fixes) {
    registerProblem(manager.createProblemDescriptor(element, descriptionTemplate, onTheFly, fixes, highlightType));
  }

  public void registerProblem(@NotNull ProblemDescriptor problemDescriptor) {
    // This stub adds the problem as given, while the IntelliJ Platform checks whether the element
    // lies in the holder's file and moves a problem from outside that file onto the file.
    problems.add(problemDescriptor);
  }

  public @NotNull List<ProblemDescriptor> getResults() {
    return problems;
  }

  public ProblemDescriptor @NotNull [] getResultsArray() {
    return problems.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }

  public boolean hasResults() {
    return !problems.isEmpty();
  }

  public @NotNull InspectionManager getManager() {
    return manager;
  }

  public @NotNull Project getProject() {
    return manager.getProject();
  }

  public @NotNull PsiFile getFile() {
    return file;
  }

  public boolean isOnTheFly() {
    return onTheFly;
  }
}
