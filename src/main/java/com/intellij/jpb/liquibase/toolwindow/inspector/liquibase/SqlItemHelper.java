package com.intellij.jpb.liquibase.toolwindow.inspector.liquibase;

import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig;
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.jpb.model.ui.component.DbTypeField;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helps the DDL palette items: chooses the database type their dialogs start with.
 */
@Service(Service.Level.PROJECT)
public final class SqlItemHelper {
  private final Project project;

  public SqlItemHelper(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull SqlItemHelper getInstance(@NotNull Project project) {
    return project.getService(SqlItemHelper.class);
  }

  /**
   * Selects the given type in the field; without one, the type last used for a DDL action in this project
   * (remembered in the project settings), if any.
   */
  public void selectDbType(@Nullable DbType dbType, @NotNull DbTypeField dbTypeField) {
    DbType selected = dbType;
    if (selected == null) {
      String lastId = project.getService(JpaBuddyIdeaProjectConfig.class).getDdlActionDbTypeId();
      for (int i = 0; lastId != null && i < dbTypeField.getItemCount(); i++) {
        DbType item = dbTypeField.getItemAt(i);
        if (item != null && lastId.equals(item.getId())) selected = item;
      }
    }
    if (selected != null) dbTypeField.setSelectedItem(selected);
  }
}
