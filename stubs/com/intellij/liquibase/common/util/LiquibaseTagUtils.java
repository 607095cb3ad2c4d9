// Stand-in for the Liquibase plug-in's LiquibaseTagUtils: the name a change tag is shown by (its table, view, ...).
package com.intellij.liquibase.common.util;

import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiquibaseTagUtils {
  private static final String[] NAME_ATTRIBUTES = {"tableName", "viewName", "indexName", "sequenceName", "procedureName",
    "constraintName", "newTableName", "baseTableName", "tag", "file", "path"};

  private LiquibaseTagUtils() {
  }

  public static @Nullable String getPresentableName(@NotNull XmlTag tag) {
    for (String attribute : NAME_ATTRIBUTES) {
      String value = tag.getAttributeValue(attribute);
      if (value != null && !value.isBlank()) return value;
    }
    return null;
  }
}
