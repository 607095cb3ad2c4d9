/*
 * Offers column names for a field that holds a comma-separated list, using the tag and the
 * attribute name that the owner sets before completion runs. getPrefix limits matching to the
 * entry after the last comma. addCompletionVariants turns the attribute name into the name of the
 * table attribute and reads the table from the tag. columnNames then gathers the columns of the
 * entity mapped to that table, followed by join or collection table columns. While either setter
 * value is null, completion offers nothing.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.TextFieldCompletionProvider;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes column names (a comma-separated list) of the table that the tag names: for the attribute
 * "columnName(s)" the table is in "tableName", for "referencedColumnNames" in "referencedTableName", and so on.
 */
public class LiquibaseColumnNamesCompletionProvider extends TextFieldCompletionProvider {
  private final Project project;
  private @Nullable XmlTag xmlTag;
  private @Nullable String attrName;

  public LiquibaseColumnNamesCompletionProvider(@NotNull Project project) {
    this.project = project;
  }

  public @Nullable XmlTag getXmlTag() {
    return xmlTag;
  }

  public void setXmlTag(@Nullable XmlTag xmlTag) {
    this.xmlTag = xmlTag;
  }

  public @Nullable String getAttrName() {
    return attrName;
  }

  public void setAttrName(@Nullable String attrName) {
    this.attrName = attrName;
  }

  @Override
  protected @NotNull String getPrefix(@NotNull String currentTextPrefix) {
    // With no comma the substring call gives null, so the whole text is the prefix, untrimmed;
    // "id, na" gives "na".
    String last = StringUtil.substringAfterLast(currentTextPrefix, ",");
    return last != null ? last.trim() : currentTextPrefix;
  }

  @Override
  protected void addCompletionVariants(@NotNull String text, int offset, @NotNull String prefix, @NotNull CompletionResultSet result) {
    if (xmlTag == null || attrName == null) return;
    // Strips a trailing columnName or columnNames in any case: "referencedColumnNames" becomes
    // "referenced" and reads "referencedTableName", while "columnName" becomes empty and reads
    // "tableName".
    String tablePrefix = attrName.replaceAll("(?i)columnNames?$", "");
    String tableName = xmlTag.getAttributeValue(tablePrefix.isEmpty() ? "tableName" : tablePrefix + "TableName");
    if (tableName == null || tableName.isBlank()) return;
    for (String column : columnNames(tableName.trim())) result.addElement(LookupElementBuilder.create(column));
  }

  /**
   * The linked set keeps the entity's columns first and drops a name that a join or collection
   * table repeats.
   */
  private Set<String> columnNames(String tableName) {
    Set<String> names = new LinkedHashSet<>();
    JpabGeneratorManager generator = JpabGeneratorManager.getInstance(project);
    // When no entity maps the table, only join or collection table columns are offered.
    PsiClass entityClass = EntitySearch.getInstance(project).findByTableName(tableName, EntitySearch.SearchScope.ALL);
    if (entityClass != null) {
      for (JpabGeneratorManager.TableAttribute attribute : generator.getTableAttributes(EntityPsi.getInstance(entityClass), null)) {
        if (attribute.getColumn() != null) names.add(attribute.getColumn());
      }
    }
    names.addAll(generator.getJoinOrCollectionTableColumnNames(tableName));
    return names;
  }
}
