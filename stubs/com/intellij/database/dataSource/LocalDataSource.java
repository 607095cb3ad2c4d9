// Stand-in for the Database plug-in's LocalDataSource: a connection (name, URL, driver class, user, password, the URL
// as the project keeps it) and the table names its last synchronization read from the database.
package com.intellij.database.dataSource;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalDataSource {
  private final String name;
  private final String url;
  private final String driverClass;
  private final String username;
  private final String password;
  private volatile List<String> tableNames = List.of();
  private String projectUrl;

  public LocalDataSource(@Nullable String url, @Nullable String username, @Nullable String password) {
    this(url, url, null, username, password);
  }

  public LocalDataSource(@Nullable String name, @Nullable String url, @Nullable String driverClass, @Nullable String username,
                         @Nullable String password) {
    this.name = name;
    this.url = url;
    this.driverClass = driverClass;
    this.username = username;
    this.password = password;
  }

  public @Nullable String getName() {
    return name;
  }

  public @Nullable String getUrl() {
    return url;
  }

  public @Nullable String getDriverClass() {
    return driverClass;
  }

  public @Nullable String getUsername() {
    return username;
  }

  public @Nullable String getPassword() {
    return password;
  }

  /** The URL as the project keeps it, $PROJECT_DIR$ standing for its folder; null for a data source not kept there. */
  public @Nullable String getProjectUrl() {
    return projectUrl;
  }

  public @NotNull List<String> getTableNames() {
    return tableNames;
  }

  void setProjectUrl(@Nullable String projectUrl) {
    this.projectUrl = projectUrl;
  }

  void setTableNames(@NotNull List<String> tableNames) {
    this.tableNames = List.copyOf(tableNames);
  }
}
