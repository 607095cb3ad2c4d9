// Stand-in for the Database plug-in's LoaderContext: what an introspection task loads (a project's data source).
package com.intellij.database.util;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class LoaderContext {
  private final Project project;
  private final LocalDataSource dataSource;

  private LoaderContext(Project project, LocalDataSource dataSource) {
    this.project = project;
    this.dataSource = dataSource;
  }

  public static @NotNull LoaderContext selectGeneralTask(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    return new LoaderContext(project, dataSource);
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull LocalDataSource getDataSource() {
    return dataSource;
  }
}
