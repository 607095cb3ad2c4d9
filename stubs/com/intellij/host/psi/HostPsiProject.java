// Part of the stand-in host (no platform counterpart by this name): the PSI of one project: its PsiManager,
// PsiDocumentManager and element factory, and the class lookup over the project's sources and the libraries.
package com.intellij.host.psi;

import com.intellij.host.LibraryClass;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class HostPsiProject {
  private final Project project;

  public HostPsiProject(Project project) {
    this.project = project;
  }

  public static @NotNull HostPsiProject getInstance(@NotNull Project project) {
    return project.getService(HostPsiProject.class);
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull PsiManager getPsiManager() {
    throw new UnsupportedOperationException("PsiManager: not yet");
  }

  public @NotNull PsiDocumentManager getDocumentManager() {
    throw new UnsupportedOperationException("PsiDocumentManager: not yet");
  }

  public @NotNull PsiElementFactory getElementFactory() {
    throw new UnsupportedOperationException("PsiElementFactory: not yet");
  }

  public @Nullable PsiClass findClass(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
    return scope.isSearchInLibraries() ? LibraryClass.find(project, qualifiedName) : null;
  }

  public @Nullable PsiPackage findPackage(@NotNull String qualifiedName) {
    return null;
  }
}
