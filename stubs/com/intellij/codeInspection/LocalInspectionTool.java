// Stand-in for the IntelliJ Platform's LocalInspectionTool: an inspection run on one file at a time.
// The host calls buildVisitor with a ProblemsHolder and passes the visitor over every element of the
// file; the default visitor asks checkFile for the file and checkClass for each class (also for the Java
// views of a file's classes in another language).
package com.intellij.codeInspection;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalInspectionTool {
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof PsiClass psiClass) register(holder, checkClass(psiClass, holder.getManager(), isOnTheFly));
      }

      @Override
      public void visitFile(@NotNull PsiFile file) {
        register(holder, checkFile(file, holder.getManager(), isOnTheFly));
        // The Java views of another language's classes (e.g. Kotlin light classes) are not in the file's tree.
        if (file instanceof PsiClassOwner owner) {
          for (PsiClass psiClass : owner.getClasses()) {
            if (psiClass.getNavigationElement() != psiClass) register(holder, checkClass(psiClass, holder.getManager(), isOnTheFly));
          }
        }
      }
    };
  }

  private static void register(ProblemsHolder holder, ProblemDescriptor[] problems) {
    if (problems == null) return;
    for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
  }

  public ProblemDescriptor @Nullable [] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
    return null;
  }

  public ProblemDescriptor @Nullable [] checkClass(@NotNull PsiClass aClass, @NotNull InspectionManager manager, boolean isOnTheFly) {
    return null;
  }

  /** The inspection's id: the class name without "Inspection", unless plugin.xml gives a shortName. */
  public @NotNull String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  public @NotNull String getID() {
    return getShortName();
  }

  public @NotNull String getDisplayName() {
    return getShortName();
  }

  public @NotNull String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return true;
  }
}
