// Stand-in for the IntelliJ Platform's JavaPsiFacade: finds classes and packages by qualified name in a scope,
// first in the project's sources, then among the library classes (those on the host's class path).
package com.intellij.psi;

import com.intellij.host.psi.HostPsiProject;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class JavaPsiFacade {
  private final Project project;

  public JavaPsiFacade(Project project) {
    this.project = project;
  }

  public static JavaPsiFacade getInstance(@NotNull Project project) {
    return project.getService(JavaPsiFacade.class);
  }

  public static @NotNull PsiElementFactory getElementFactory(@NotNull Project project) {
    return getInstance(project).getElementFactory();
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @Nullable PsiClass findClass(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
    return HostPsiProject.getInstance(project).findClass(qualifiedName, scope);
  }

  /**
   * In this stub this gives at most one class, whereas the IntelliJ facade gives every class with
   * that qualified name in the scope.
   */
  public PsiClass @NotNull [] findClasses(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
    PsiClass found = findClass(qualifiedName, scope);
    return found == null ? PsiClass.EMPTY_ARRAY : new PsiClass[]{found};
  }

  public @Nullable PsiPackage findPackage(@NotNull String qualifiedName) {
    return HostPsiProject.getInstance(project).findPackage(qualifiedName);
  }

  public @NotNull PsiElementFactory getElementFactory() {
    return HostPsiProject.getInstance(project).getElementFactory();
  }

  public @NotNull PsiConstantEvaluationHelper getConstantEvaluationHelper() {
    return new PsiConstantEvaluationHelper();
  }

  public @NotNull PsiNameHelper getNameHelper() {
    return PsiNameHelper.getInstance(project);
  }

  public @NotNull PsiParserFacade getParserFacade() {
    return PsiParserFacade.getInstance(project);
  }
}
