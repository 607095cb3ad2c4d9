// Stand-in for the Liquibase plug-in's DatabaseMigrationConfig: the project's changeSet templates and whether new
// changeSets get a rollback placeholder.
package com.intellij.liquibase.common.config;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

public final class DatabaseMigrationConfig {
  private static final Map<Project, DatabaseMigrationConfig> CONFIGS = new WeakHashMap<>();
  private final State state = new State();

  public static synchronized @NotNull DatabaseMigrationConfig getInstance(@NotNull Project project) {
    return CONFIGS.computeIfAbsent(project, p -> new DatabaseMigrationConfig());
  }

  public @NotNull State getState() {
    return state;
  }

  public static final class State {
    private final List<ChangesetTemplateConfig> liquibaseChangesetTemplates = new ArrayList<>();
    private boolean createRollback;

    public @NotNull List<ChangesetTemplateConfig> getLiquibaseChangesetTemplates() {
      return liquibaseChangesetTemplates;
    }

    public boolean isCreateRollback() {
      return createRollback;
    }

    public void setCreateRollback(boolean createRollback) {
      this.createRollback = createRollback;
    }
  }
}
