/*
 * Writes a Liquibase dropNotNullConstraint change. The table and column fields come from
 * HasTableAndColumnDialog, so this class adds no form rows of its own.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

open class DropNotNullConstraintDialog(
  project: Project,
  databaseChangeLog: DatabaseChangeLog
) : HasTableAndColumnDialog(project, databaseChangeLog) {

  override val tagName: String = "dropNotNullConstraint"

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    // Both names are trimmed here, unlike the table name in DropIndexDialog.
    val attributes = mutableMapOf<String, Any?>(
      "tableName" to tableField.text.trim(),
      "columnName" to columnField.text.trim()
    )
    // The optional schema is added under the default attribute key before the sub-tag is written.
    addSchemaAttribute(tableField, attributes)
    addSubTag(changeSet, tagName, attributes)
  }

  override fun getLiquibaseHelp() = "drop-not-null-constraint"
}
