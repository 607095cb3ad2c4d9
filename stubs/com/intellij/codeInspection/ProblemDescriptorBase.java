// Stand-in for the IntelliJ Platform's ProblemDescriptorBase: the plain problem descriptor that
// InspectionManager and ProblemsHolder make.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ProblemDescriptorBase implements ProblemDescriptor {
  /**
   * This stub holds the element itself, while the IntelliJ Platform keeps a smart pointer that can
   * give null once the element is gone.
   */
  private final PsiElement element;
  private final String description;
  private final ProblemHighlightType highlightType;
  private final LocalQuickFix[] fixes;
  private final boolean onTheFly;

  public ProblemDescriptorBase(@NotNull PsiElement element, @NotNull String description, LocalQuickFix[] fixes,
                               @NotNull ProblemHighlightType highlightType, boolean onTheFly) {
    this.element = element;
    this.description = description;
    this.highlightType = highlightType;
    this.fixes = fixes == null ? LocalQuickFix.EMPTY_ARRAY : fixes.clone();
    this.onTheFly = onTheFly;
  }

  @Override
  public PsiElement getPsiElement() {
    return element;
  }

  @Override
  public @NotNull String getDescriptionTemplate() {
    return description;
  }

  @Override
  public @NotNull ProblemHighlightType getHighlightType() {
    return highlightType;
  }

  @Override
  public LocalQuickFix @NotNull [] getFixes() {
    return fixes;
  }

  @Override
  public boolean isOnTheFly() {
    return onTheFly;
  }

  @Override
  public String toString() {
    return description;
  }
}
