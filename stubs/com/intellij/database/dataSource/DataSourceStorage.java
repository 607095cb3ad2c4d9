// Stand-in for the Database plug-in's DataSourceStorage: the data sources of a project.
package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class DataSourceStorage {
  private static final Map<Project, DataSourceStorage> STORAGES = new WeakHashMap<>();
  private final List<LocalDataSource> dataSources = new CopyOnWriteArrayList<>();

  public static synchronized @NotNull DataSourceStorage getProjectStorage(@NotNull Project project) {
    return STORAGES.computeIfAbsent(project, p -> new DataSourceStorage());
  }

  public @NotNull List<LocalDataSource> getDataSources() {
    return List.copyOf(dataSources);
  }

  public void addDataSource(@NotNull LocalDataSource dataSource) {
    dataSources.add(dataSource);
  }
}
