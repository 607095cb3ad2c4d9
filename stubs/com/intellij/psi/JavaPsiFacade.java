// Stand-in for the IntelliJ Platform's JavaPsiFacade: finds classes by qualified name in a scope.
// Library classes are those on the host's class path.
package com.intellij.psi;

import com.intellij.host.LibraryClass;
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

  public @Nullable PsiClass findClass(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
    return scope.isSearchInLibraries() ? LibraryClass.find(project, qualifiedName) : null;
  }
}
