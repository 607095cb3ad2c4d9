// Stand-in for the IntelliJ Platform's ModuleUtilCore: the module a file or element belongs to. Files
// inside the project's folder belong to its one module; library classes and other files to none.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtilCore {
  public static @Nullable Module findModuleForFile(@NotNull VirtualFile file, @NotNull Project project) {
    return ProjectFileIndex.getInstance(project).getModuleForFile(file);
  }

  public static @Nullable Module findModuleForPsiElement(@NotNull PsiElement element) {
    return ModuleManager.getInstance(element.getProject()).getModules()[0];
  }
}
