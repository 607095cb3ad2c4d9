// Stand-in for the IntelliJ Platform's GlobalSearchScope: which files a search looks at, the
// project's own (its content) and its libraries.
package com.intellij.psi.search;

import com.intellij.host.ProjectFiles;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class GlobalSearchScope extends SearchScope {
  private final Project project;
  private final boolean content;
  private final boolean libraries;

  protected GlobalSearchScope(Project project, boolean content, boolean libraries) {
    this.project = project;
    this.content = content;
    this.libraries = libraries;
  }

  public static @NotNull GlobalSearchScope allScope(@NotNull Project project) {
    return new GlobalSearchScope(project, true, true);
  }

  public static @NotNull GlobalSearchScope projectScope(@NotNull Project project) {
    return new GlobalSearchScope(project, true, false);
  }

  public static @NotNull GlobalSearchScope moduleWithLibrariesScope(@NotNull Module module) {
    return new GlobalSearchScope(module.getProject(), true, true);
  }

  public Project getProject() {
    return project;
  }

  /** Whether a file of the project (library classes are not files here) is in the scope. */
  public boolean contains(@NotNull VirtualFile file) {
    return isSearchInProjectContent() && ProjectFiles.isInContent(project, file);
  }

  public boolean isSearchInProjectContent() {
    return content;
  }

  public boolean isSearchInLibraries() {
    return libraries;
  }

  public boolean isForceSearchingInLibrarySources() {
    return false;
  }

  /** Callers build cache keys from it, so equal scopes read the same. */
  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + project.getName() + (isSearchInProjectContent() ? ", content" : "") + (isSearchInLibraries() ? ", libraries" : "") + ")";
  }
}
