/*
 * Adds a renameColumn element to a change set. The inherited table and column fields serve as the
 * table and old column, and a field is added for the new name. After a table change,
 * tableDocumentChanged offers that table's column names as completions for the new name as well.
 * Validation requires both names and rejects identical ones. The commit writes tagAttributes,
 * which subclasses may override because the class and the property are open.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.ui.FormBuilder

open class RenameColumnDialog(
  project: Project,
  dbChangeLog: DatabaseChangeLog
) : HasTableAndColumnDialog(project, dbChangeLog) {

  /**
   * Assigned in initFormBuilder after super has built the inherited fields, so it stays
   * uninitialised until the form exists.
   */
  lateinit var newColumnField: TextFieldWithAutoCompletionWithPopupButton

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    newColumnField = TextFieldWithAutoCompletionWithPopupButton(project)
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("new.column.name"), newColumnField)
  }

  /**
   * Relabels the inherited column field as the old column name.
   */
  override fun getNameColumnField(): String {
    return LiquibaseResourceBundle.messageWithColon("old.column.name")
  }

  override fun getLiquibaseHelp() = "rename-column"

  override fun tableDocumentChanged(entity: Entity?) {
    super.tableDocumentChanged(entity)

    // Runs after super handles the change, then gives the new-name field the same columnsNames
    // suggestions.
    newColumnField.setAutoCompletionItems(columnsNames)
  }

  override fun doValidateAll(): List<ValidationInfo> {
    return (super.doValidateAll() + listOf(
      validateRequiredField(columnField, LiquibaseResourceBundle.message("old.column.name")),
      validateRequiredField(newColumnField, LiquibaseResourceBundle.message("new.column.name")),
      validateColumnsNames(columnField.text, newColumnField.text)
    )).filterNotNull()
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    addSubTag(changeSet, "renameColumn", tagAttributes)
  }

  /**
   * Trims every value. For example, table " person ", old "name " and new "full_name" become
   * tableName=person, oldColumnName=name and newColumnName=full_name. The map is mutable so
   * addSchemaAttribute can add to it.
   */
  protected open val tagAttributes: Map<String, String>
    get() {
      val attributes = mutableMapOf(
        "tableName" to tableField.text.trim(),
        "oldColumnName" to columnField.text.trim(),
        "newColumnName" to newColumnField.text.trim()
      )
      addSchemaAttribute(tableField, attributes)
      return attributes
    }

  /**
   * Compares the trimmed field texts, as the tag attributes are trimmed.
   */
  private fun validateColumnsNames(oldName: String, newName: String): ValidationInfo? {
    // The comparison is case-sensitive: "Name" and "name" pass, while "id " and "id" fail and the
    // error is attached to newColumnField.
    if (oldName.trim() != newName.trim()) {
      return null
    }

    return JpaUiUtil.createValidationInfo(LiquibaseResourceBundle.message("same.column.names"), newColumnField)
  }
}
