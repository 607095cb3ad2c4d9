// Stand-in for the Liquibase plug-in's LiquibaseManager: the author written into new changeSets (the user's name).
package com.intellij.liquibase.common;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class LiquibaseManager {
  private static final LiquibaseManager INSTANCE = new LiquibaseManager();

  public static @NotNull LiquibaseManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public @NotNull String getChangeSetAuthor() {
    return System.getProperty("user.name", "");
  }
}
