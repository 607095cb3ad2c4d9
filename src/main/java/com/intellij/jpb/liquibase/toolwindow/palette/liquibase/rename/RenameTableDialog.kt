/*
 * Builds the dialog for a Liquibase renameTable change. HasTableDialog supplies tableField, which
 * here holds the old name, and getAllTableNames. This class adds a new-name field with the same
 * completion list. Validation requires both names and rejects identical ones. Commit writes the
 * trimmed names and then lets setSchemaAttribute set the schema based on the old-name field.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename

import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.ui.FormBuilder

open class RenameTableDialog(project: Project, dbChangeLog: DatabaseChangeLog) : HasTableDialog(project, dbChangeLog) {
  override val tagName = "renameTable"
  lateinit var newTableField: TextFieldWithAutoCompletionWithPopupButton

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)
    newTableField = TextFieldWithAutoCompletionWithPopupButton(project)
    newTableField.autoCompletionItems = getAllTableNames()
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("new.table.name"), newTableField)
  }

  /**
   * Relabels the inherited table field so that it reads as the old table name.
   */
  override val nameTableField: String get() = LiquibaseResourceBundle.messageWithColon("old.table.name")
  override fun getLiquibaseHelp(): String = "rename-table"
  override fun doValidateAll(): List<ValidationInfo> {
    val list = super.doValidateAll().toMutableList<ValidationInfo?>()
    list.add(validateRequiredField(tableField, LiquibaseResourceBundle.message("old.table.name")))
    list.add(validateRequiredField(newTableField, LiquibaseResourceBundle.message("new.table.name")))
    // The trimmed names are compared exactly, including case, so "Orders" and "orders" pass. When
    // the names match, the error is attached to the new-name field.
    list.add(validateTablesNames(tableField.text, newTableField.text))
    return list.filterNotNull()
  }
  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    // The attributes go in as a map. If addSubTag returns null, the schema step is skipped.
    addSubTag(changeSet, tagName, mapOf(
      "oldTableName" to tableField.text.trim(),
      "newTableName" to newTableField.text.trim()
    ))?.let { setSchemaAttribute(it, tableField) }
  }
  private fun validateTablesNames(oldName: String, newName: String): ValidationInfo? =
    if (oldName.trim() == newName.trim()) JpaUiUtil.createValidationInfo(LiquibaseResourceBundle.message("same.table.names"), newTableField) else null
}
