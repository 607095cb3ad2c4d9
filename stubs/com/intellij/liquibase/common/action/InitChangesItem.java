// Stand-in for the Liquibase plug-in's InitChangesItem: the palette entry that runs its (paid) init-changelog action.
package com.intellij.liquibase.common.action;

import org.jetbrains.annotations.NotNull;

public class InitChangesItem extends DiffChangesItem {
  @Override
  public @NotNull String getCaption() {
    return "Init Changelog";
  }

  @Override
  public @NotNull String getDiffActionId() {
    return "CreateLiquibaseInit";
  }
}
