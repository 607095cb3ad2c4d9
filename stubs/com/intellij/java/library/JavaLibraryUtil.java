// Stand-in for the IntelliJ Platform's JavaLibraryUtil: whether a class is among the project's libraries.
package com.intellij.java.library;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.ProjectScope;

import org.jetbrains.annotations.NotNull;

public final class JavaLibraryUtil {
  private JavaLibraryUtil() {
  }

  public static boolean hasLibraryClass(@NotNull Project project, @NotNull String classFqn) {
    return JavaPsiFacade.getInstance(project).findClass(classFqn, ProjectScope.getLibrariesScope(project)) != null;
  }
}
