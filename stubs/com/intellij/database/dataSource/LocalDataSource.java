// Stand-in for the Database plug-in's LocalDataSource: a connection (URL, user, password) and the table names
// its last synchronization read from the database.
package com.intellij.database.dataSource;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalDataSource {
  private final String url;
  private final String username;
  private final String password;
  private volatile List<String> tableNames = List.of();

  public LocalDataSource(@Nullable String url, @Nullable String username, @Nullable String password) {
    this.url = url;
    this.username = username;
    this.password = password;
  }

  public @Nullable String getUrl() {
    return url;
  }

  public @Nullable String getUsername() {
    return username;
  }

  public @Nullable String getPassword() {
    return password;
  }

  public @NotNull List<String> getTableNames() {
    return tableNames;
  }

  void setTableNames(@NotNull List<String> tableNames) {
    this.tableNames = List.copyOf(tableNames);
  }
}
