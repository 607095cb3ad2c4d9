/*
 * Produces a dropTable change from the table field of the shared table dialog.
 * commitWithChangeSetNN writes the tag into the chosen change set. createPreconditions builds a
 * tableExists check from the same field, so both name the same table.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

open class DropTableDialog(project: Project, dbChangeLog: DatabaseChangeLog) :
  HasTableDialog(project, dbChangeLog) {

  override val tagName = "dropTable"


  override val isCheckUniqueTableName get() = true

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    // The map is mutable because addSchemaAttribute receives it before the single dropTable
    // sub-tag is written from it.
    val properties = mutableMapOf("tableName" to tableField.text)
    addSchemaAttribute(tableField, properties)

    addSubTag(changeSet, tagName, properties)
  }

  /**
   * Schema and table here are read the same way as in the commit, so the check names the table
   * being dropped.
   */
  override fun createPreconditions() = XmlBuilder.tag("preConditions") {
    subTag(
      "tableExists",
      "schemaName" to getSchemaName(tableField), "tableName" to tableField.text,
    )
  }

  override fun getLiquibaseHelp(): String {
    return "drop-table"
  }
}
