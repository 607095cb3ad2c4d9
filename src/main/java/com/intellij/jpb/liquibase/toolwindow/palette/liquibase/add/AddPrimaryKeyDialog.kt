/*
 * Builds a dialog that writes an addPrimaryKey element from one table and several columns chosen
 * in the inherited multi-select list. The chosen columns become one comma-separated attribute, the
 * table's schema is added when present, and the tooltip names the constraint kind.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnsDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AddPrimaryKeyDialog(project: Project, databaseChangeLog: DatabaseChangeLog) :
  HasTableAndColumnsDialog(project, databaseChangeLog) {
  override val tagName = "addPrimaryKey"

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    // Columns are joined in list order; for example, selecting id and code gives columnNames="id,
    // code", and no selection gives an empty string.
    val attributes = mutableMapOf(
      "tableName" to tableField.text,
      "columnNames" to columnsField.selectedValuesList.joinToString(", ")
    )
    addSchemaAttribute(tableField, attributes)

    addSubTag(changeSet, "addPrimaryKey", attributes)
  }

  override val columnsTooltip: String
    get() = LiquibaseResourceBundle.message("columns.field.tooltip.constraint", "primary key")

  override fun getLiquibaseHelp(): String?
    = "add-primary-key"
}
