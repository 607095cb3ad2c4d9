// Stand-in for the Liquibase plug-in's LiqubaseReferenceManager: which table a column attribute of a changelog tag
// belongs to.
package com.intellij.liquibase.reference;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiqubaseReferenceManager {
  private static final String[] TABLE_PREFIXES = {"base", "referenced", "existing"};

  private LiqubaseReferenceManager() {
  }

  public static @NotNull LiqubaseReferenceManager getInstance(@NotNull Project project) {
    return new LiqubaseReferenceManager();
  }

  /**
   * The table named beside a column attribute: baseColumnNames goes with baseTableName, referencedColumnNames with
   * referencedTableName, any other column attribute with tableName, on the tag or (for a nested column) on a parent.
   */
  public @Nullable String findTableNameRelevanceColumnTag(@NotNull XmlTag tag, @NotNull String columnAttrName) {
    String tableAttrName = "tableName";
    for (String prefix : TABLE_PREFIXES) {
      if (columnAttrName.startsWith(prefix + "Column")) tableAttrName = prefix + "TableName";
    }
    for (XmlTag current = tag; current != null; current = current.getParentTag()) {
      String value = current.getAttributeValue(tableAttrName);
      if (value != null && !value.isBlank()) return value.trim();
    }
    return null;
  }
}
