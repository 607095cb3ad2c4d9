// Stand-in for the Liquibase plug-in's LiquibaseConstant: what a changelog is, and which changes Liquibase can roll
// back by itself (those liquibase-core gives an inverse).
package com.intellij.liquibase.common;

import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlTag;

import liquibase.Scope;
import liquibase.change.Change;
import liquibase.change.ChangeFactory;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiquibaseConstant {
  /** The attributes of the changelog tags that name an existing table, a column of it, a sequence, a file. */
  public static final List<String> ALL_TABLE_ATTR_NAMES =
    List.of("tableName", "baseTableName", "referencedTableName", "oldTableName", "existingTableName", "foreignKeyTableName");
  public static final List<String> ALL_COLUMN_ATTR_NAMES = List.of("columnName", "oldColumnName", "existingColumnName");
  public static final List<String> ALL_SEQUENCE_ATTR_NAMES = List.of("sequenceName", "oldSequenceName");
  public static final List<String> ALL_FILE_PATH_ATTR_NAMES = List.of("file", "path");
  /** The short names of the databases liquibase-core supports (the values of a dbms attribute). */
  public static final List<String> ALL_SUPPORTED_DBMS =
    DatabaseFactory.getInstance().getImplementedDatabases().stream().map(Database::getShortName).distinct().sorted().toList();

  private LiquibaseConstant() {
  }

  public static boolean isLiquibaseChangeLog(@Nullable PsiFile file) {
    XmlTag root = file instanceof XmlFileImpl xmlFile ? xmlFile.getRootTag() : null;
    return root != null && root.getLocalName().equals("databaseChangeLog");
  }

  public static boolean isAutoRollbackSupported(@NotNull String tagName) {
    try {
      Change change = Scope.getCurrentScope().getSingleton(ChangeFactory.class).create(tagName);
      return change != null && change.supportsRollback(null);
    }
    catch (RuntimeException e) {
      return false;
    }
  }

  /** The icon of a changelog tag in the Liquibase views. */
  public static @NotNull javax.swing.Icon getIconByTag(@NotNull XmlTag tag) {
    return tag.getLocalName().equals("changeSet") ? com.intellij.liquibase.common.icons.LiquibaseCommonIcons.Changeset : com.intellij.icons.AllIcons.Nodes.Tag;
  }
}
