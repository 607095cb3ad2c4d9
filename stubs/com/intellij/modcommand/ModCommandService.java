// Stand-in for the IntelliJ Platform's ModCommandService: turns a mod-command action into a quick fix.
package com.intellij.modcommand;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ModCommandService {
  private static final ModCommandService INSTANCE = new ModCommandService();

  public static @NotNull ModCommandService getInstance() {
    return INSTANCE;
  }

  /** A quick fix that performs the action where the problem is. */
  public @NotNull LocalQuickFix wrapToQuickFix(@NotNull ModCommandAction action) {
    return new LocalQuickFix() {
      @Override
      public @NotNull String getFamilyName() {
        return action.getFamilyName();
      }

      @Override
      public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        PsiElement element = descriptor.getPsiElement();
        ActionContext context = ActionContext.from(element);
        if (action.getPresentation(context) != null) action.perform(context);
      }

      @Override
      public String toString() {
        return getFamilyName();
      }
    };
  }
}
