/*
 * Builds a dialog that writes an addLookupTable element into a changeset, extending the inherited
 * table-and-column form with fields for the new table and the new column. initFormBuilder must run
 * first because it creates both new fields, and the document listener and commit read them. Each
 * edit of the new-table field looks for an entity with that table name and, on a match, refills
 * the new-column completion list from that entity's columns. On commit, the four names and the
 * schema attributes of both tables are gathered into one map and handed to addSubTag.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder

open class AddLookupTableDialog(project: Project, databaseChangeLog: DatabaseChangeLog) :
  HasTableAndColumnDialog(project, databaseChangeLog) {
  override val tagName = "addLookupTable"
  /**
   * Both fields are lateinit and assigned only in initFormBuilder, so reading them earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var newTableField: TextFieldWithAutoCompletionWithPopupButton
  lateinit var newColumnField: TextFieldWithAutoCompletionWithPopupButton

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    newTableField = TextFieldWithAutoCompletionWithPopupButton(project)
    // The new-table field offers all known table names for completion, while the new-column list
    // starts empty until the listener fills it.
    newTableField.setAutoCompletionItems(getAllTableNames())
    formBuilder.addLabeledComponent(
      LiquibaseResourceBundle.messageWithColon("new.table.name"),
      newTableField,
    )
    newTableField.field.addDocumentListener(NewTableFieldDocListener())

    newColumnField = TextFieldWithAutoCompletionWithPopupButton(project)
    formBuilder.addLabeledComponent(
      LiquibaseResourceBundle.messageWithColon("new.column.name"),
      newColumnField,
    )
  }

  /**
   * The inherited table and column fields are relabelled as the existing ones, since this change
   * copies from them into new ones.
   */
  override fun getNameColumnField(): String
    = LiquibaseResourceBundle.messageWithColon("existing.column.name")

  override val nameTableField: String
    get() = LiquibaseResourceBundle.messageWithColon("existing.table.name")

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    // The existing names are trimmed, but the new names go into the map exactly as typed.
    val attributes = mutableMapOf(
      "existingTableName" to tableField.text.trim(),
      "existingColumnName" to columnField.text.trim(),
      "newTableName" to newTableField.text,
      "newColumnName" to newColumnField.text
    )
    // Each table field supplies its own schema under a different key, so the existing table and
    // the new table can sit in separate schemas.
    addSchemaAttribute(tableField, attributes, "existingTableSchemaName")
    addSchemaAttribute(newTableField, attributes, "newTableSchemaName")

    addSubTag(changeSet, "addLookupTable", attributes)
  }

  override fun getLiquibaseHelp(): String?
    = "add-lookup-table"

  inner class NewTableFieldDocListener : DocumentListener {
    override fun documentChanged(event: DocumentEvent) {
      // When no entity matches the typed name, nothing is called and the column list keeps its
      // previous items.
      findEntityByTableName(newTableField)?.let {
        newColumnField.setAutoCompletionItems(
          JpabGeneratorManager.getInstance(project).getTableAttributes(it, null).mapNotNull { it.column }
        )
      }
    }
  }
}
