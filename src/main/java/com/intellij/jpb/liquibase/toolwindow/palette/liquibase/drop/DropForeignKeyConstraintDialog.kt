/*
 * Builds a Liquibase dropForeignKeyConstraint change from a dialog form. The inherited table field
 * holds the base table, and this class adds a constraint name field. Validation extends the
 * superclass checks. Commit writes both values, plus an optional schema, as attributes of a
 * sub-tag in the change set. The precondition reads the same fields, so the check and the drop
 * always target the same constraint.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class DropForeignKeyConstraintDialog(
  project: Project,
  dbChangeLog: DatabaseChangeLog
) : HasTableDialog(project, dbChangeLog) {

  override val tagName: String = "dropForeignKeyConstraint"

  /**
   * This field is assigned in initFormBuilder, so reading it before the form is built throws an
   * uninitialized-property error.
   */
  lateinit var constraintNameField: JBTextField

  /**
   * The superclass fields are added first, so the constraint name row appears below them.
   */
  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)
    constraintNameField = JBTextField()
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("constraint.name"), constraintNameField)
  }

  /**
   * This returns true, switching on the unique-table-name handling that HasTableDialog provides.
   */
  override val isCheckUniqueTableName get() = true

  /**
   * The inherited table label is replaced with the bundle text for base.table.name, because this
   * table owns the foreign key.
   */
  override val nameTableField get() = LiquibaseResourceBundle.messageWithColon("base.table.name")

  override fun doValidateAll(): List<ValidationInfo> {
    val result = super.doValidateAll().toMutableList()

    // isNullOrBlank also rejects a name of only spaces, such as "   ".
    if (constraintNameField.text.isNullOrBlank()) {
      result.add(ValidationInfo(
        JpaBuddyBundle.message("field.required", LiquibaseResourceBundle.message("constraint.name"))
      ))
    }

    return result.filterNotNull()
  }

  /**
   * The constraint name is written exactly as typed, without trimming.
   */
  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    val attributes = mutableMapOf<String, Any>(
      "baseTableName" to tableField.text,
      "constraintName" to constraintNameField.text
    )

    // The schema is stored under the key baseTableSchemaName rather than the default key used by
    // the two-argument form.
    addSchemaAttribute(tableField, attributes, "baseTableSchemaName")

    addSubTag(changeSet, tagName, attributes)
  }

  override fun createPreconditions(): XmlBuilder {
    return XmlBuilder.tag("preConditions") {
      // The precondition names its attributes foreignKeyTableName and foreignKeyName, not
      // baseTableName and constraintName, but fills them from the same fields.
      subTag("foreignKeyConstraintExists",
        "schemaName" to getSchemaName(tableField),
        "foreignKeyTableName" to tableField.text,
        "foreignKeyName" to constraintNameField.text
      )
    }
  }

  /**
   * The returned slug selects the Liquibase documentation page for this change.
   */
  override fun getLiquibaseHelp() = "drop-foreign-key-constraint"
}
