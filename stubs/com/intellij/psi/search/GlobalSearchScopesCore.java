// Stand-in for the IntelliJ Platform's GlobalSearchScopesCore: the scopes of the project's
// production sources, of its tests, and of one directory.
package com.intellij.psi.search;

import com.intellij.host.ProjectFiles;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class GlobalSearchScopesCore {
  private GlobalSearchScopesCore() {
  }

  public static @NotNull GlobalSearchScope projectProductionScope(@NotNull Project project) {
    return new GlobalSearchScope(project, true, false) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return super.contains(file) && !ProjectFiles.isInTests(project, file);
      }

      @Override
      public String toString() {
        return "Production(" + project.getName() + ")";
      }
    };
  }

  public static @NotNull GlobalSearchScope projectTestScope(@NotNull Project project) {
    return new GlobalSearchScope(project, true, false) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return super.contains(file) && ProjectFiles.isInTests(project, file);
      }

      @Override
      public String toString() {
        return "Tests(" + project.getName() + ")";
      }
    };
  }

  /** The files of the directory, and of its subdirectories if asked. */
  public static @NotNull GlobalSearchScope directoryScope(@NotNull PsiDirectory directory, boolean withSubdirectories) {
    Path folder = directory.getVirtualFile().toNioPath().toAbsolutePath().normalize();
    return new GlobalSearchScope(directory.getProject(), true, false) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        Path path = file.toNioPath().toAbsolutePath().normalize();
        // With subdirectories the directory's own path is left out here, while the platform's
        // directory scope counts the directory itself; without them, only direct children match,
        // as in the platform.
        return withSubdirectories ? path.startsWith(folder) && !path.equals(folder) : folder.equals(path.getParent());
      }

      @Override
      public String toString() {
        return "Directory(" + folder + (withSubdirectories ? ", with subdirectories" : "") + ")";
      }
    };
  }
}
