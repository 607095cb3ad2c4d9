// Stand-in for the IntelliJ Platform's PsiDirectoryFactory: package names of folders.
package com.intellij.psi.impl.file;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiPackage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiDirectoryFactory {
  private final Project project;

  private PsiDirectoryFactory(Project project) {
    this.project = project;
  }

  /**
   * Each call makes a new factory in this stub, while the platform returns one project service.
   */
  public static @NotNull PsiDirectoryFactory getInstance(@NotNull Project project) {
    return new PsiDirectoryFactory(project);
  }

  public boolean isValidPackageName(@Nullable String name) {
    return name != null && (name.isEmpty() || PsiNameHelper.getInstance(project).isQualifiedName(name));
  }

  public boolean isPackage(@NotNull PsiDirectory directory) {
    return JavaDirectoryService.getInstance().getPackage(directory) != null;
  }

  public @NotNull String getQualifiedName(@NotNull PsiDirectory directory, boolean presentable) {
    PsiPackage psiPackage = JavaDirectoryService.getInstance().getPackage(directory);
    return psiPackage != null ? psiPackage.getQualifiedName() : presentable ? directory.getVirtualFile().getPath() : "";
  }
}
