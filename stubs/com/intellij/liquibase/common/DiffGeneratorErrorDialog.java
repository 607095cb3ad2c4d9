// Stand-in for the Liquibase plug-in's DiffGeneratorErrorDialog: tells the user that generating changes failed.
package com.intellij.liquibase.common;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffGeneratorErrorDialog {
  private DiffGeneratorErrorDialog() {
  }

  public static void show(@NotNull Project project, @NotNull Throwable error, @Nullable DbType dbType) {
    Messages.showErrorDialog(project, String.valueOf(error.getMessage()), "Cannot Generate Changes" + (dbType == null ? "" : " for " + dbType));
  }
}
