// Part of the stand-in host (no platform counterpart by this name): a class of the project's
// libraries, which here are the classes on the host's class path.
package com.intellij.host;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LibraryClass implements PsiClass {
  private final Project project;
  private final String qualifiedName;

  private LibraryClass(Project project, String qualifiedName) {
    this.project = project;
    this.qualifiedName = qualifiedName;
  }

  public static @Nullable LibraryClass find(@NotNull Project project, @NotNull String qualifiedName) {
    String resource = qualifiedName.replace('.', '/') + ".class";
    return LibraryClass.class.getClassLoader().getResource(resource) == null ? null : new LibraryClass(project, qualifiedName);
  }

  @Override
  public @NotNull Project getProject() {
    return project;
  }

  @Override
  public @NotNull String getQualifiedName() {
    return qualifiedName;
  }

  @Override
  public @NotNull String getName() {
    return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
  }
}
