// Stand-in for the IntelliJ Platform's GlobalSearchScopesCore: the scopes of the project's
// production sources, of its tests, and of one directory.
package com.intellij.psi.search;

import com.intellij.host.ProjectFiles;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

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
    };
  }

  public static @NotNull GlobalSearchScope projectTestScope(@NotNull Project project) {
    return new GlobalSearchScope(project, true, false) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return super.contains(file) && ProjectFiles.isInTests(project, file);
      }
    };
  }
}
