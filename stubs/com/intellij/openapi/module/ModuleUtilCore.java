// Stand-in for the IntelliJ Platform's ModuleUtilCore: the module a file or element belongs to. Files
// inside the project's folder belong to its one module; library classes and other files to none.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtilCore {
  public static @Nullable Module findModuleForFile(@NotNull VirtualFile file, @NotNull Project project) {
    return ProjectFileIndex.getInstance(project).getModuleForFile(file);
  }

  public static @Nullable Module findModuleForFile(@Nullable PsiFile file) {
    return file == null ? null : findModuleForPsiElement(file);
  }

  /** The module of the element's file; none for library classes and for elements of no file. */
  public static @Nullable Module findModuleForPsiElement(@NotNull PsiElement element) {
    VirtualFile file;
    if (element instanceof PsiFileSystemItem item) {
      file = item.getVirtualFile();
    }
    else {
      PsiFile containingFile = element.getContainingFile();
      file = containingFile == null ? null : containingFile.getOriginalFile().getVirtualFile();
    }
    return file == null ? null : findModuleForFile(file, element.getProject());
  }
}
