/*
 * Produces a dropUniqueConstraint change by adding a constraint-name field, with completion, to
 * the base table form. Each time the table text changes, tableDocumentChanged looks up the entity
 * mapped to that table and offers its named unique constraints as completions. Commit and
 * preconditions then read both the table and constraint fields.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder

open class DropUniqueConstraintDialog(
  project: Project,
  databaseChangeLog: DatabaseChangeLog,
) : HasTableDialog(project, databaseChangeLog, true) {

  override val tagName = "dropUniqueConstraint"


  /**
   * Assigned only in initFormBuilder, after the base form rows are added, so completion updates
   * and commit rely on the form being built first.
   */
  lateinit var constraintName: TextFieldWithAutoCompletionWithPopupButton

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    constraintName = TextFieldWithAutoCompletionWithPopupButton(project)

    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("constraint.name"), constraintName)
  }

  override fun tableDocumentChanged() {
    // Base handling of the table text runs before the completion list is rebuilt.
    super.tableDocumentChanged()

    // When no entity matches the table, the completion items are cleared.
    val entity = this.findEntityByTableName(tableField) ?: run {
      constraintName.setAutoCompletionItems(emptyList<String>())
      return
    }

    val uniqueConstraints = mutableListOf<String>()

    // Unnamed constraints are skipped. For example, constraints [null, "uk_email"] give just
    // ["uk_email"], and an entity with no named ones yields an empty list.
    for (constraint in entity.uniqueConstraints) {
      val name = constraint.name ?: continue

      uniqueConstraints.add(name)
    }

    constraintName.setAutoCompletionItems(uniqueConstraints)
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    // Both names are taken exactly as typed.
    val properties = mutableMapOf(
      "tableName" to tableField.text,
      "constraintName" to constraintName.text
    )

    addSchemaAttribute(tableField, properties)

    addSubTag(changeSet, tagName, properties)
  }

  /**
   * The precondition carries schema, table and constraint, matching the values the commit writes.
   */
  override fun createPreconditions() = XmlBuilder.tag("preConditions") {
    subTag(
      "uniqueConstraintExists",
      "schemaName" to getSchemaName(tableField),
      "tableName" to tableField.text,
      "constraintName" to constraintName.text,
    )
  }

  override fun getLiquibaseHelp(): String {
    return "drop-unique-constraint";
  }

}
