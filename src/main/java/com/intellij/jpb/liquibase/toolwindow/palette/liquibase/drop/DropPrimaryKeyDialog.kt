/*
 * Builds the palette dialog that adds a dropPrimaryKey change to a change set. The base table form
 * gains a constraint-name field, and the table and constraint entered are written both as the
 * change's attributes and as a primaryKeyExists precondition.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class DropPrimaryKeyDialog(project: Project, dbChangeLog: DatabaseChangeLog) : HasTableDialog(project, dbChangeLog) {

  override val tagName: String = "dropPrimaryKey"
  /**
   * Created in initFormBuilder, so it must not be read before the form is built.
   */
  lateinit var constraintNameField: JBTextField

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    constraintNameField = JBTextField()
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("constraint.name"), constraintNameField)
  }

  override val isCheckUniqueTableName: Boolean
    get() = true

  /**
   * Both values are taken as typed, even when blank. The mutable map goes to addSchemaAttribute
   * together with the table field before the sub-tag is written.
   */
  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    val attrs = mutableMapOf(
      "tableName" to tableField.text,
      "constraintName" to constraintNameField.text
    )

    addSchemaAttribute(tableField, attrs)

    addSubTag(changeSet, "dropPrimaryKey", attrs)
  }

  override fun createPreconditions(): XmlBuilder =
    XmlBuilder.tag("preConditions") {
      // The schema comes from the table field, so the precondition checks the same table the
      // change targets.
      val tableSchema = getSchemaName(tableField)

      subTag("primaryKeyExists",
             "schemaName" to tableSchema,
             "tableName" to tableField.text,
             "primaryKeyName" to constraintNameField.text)
    }

  override fun getLiquibaseHelp(): String?
    = "drop-primary-key"
}
