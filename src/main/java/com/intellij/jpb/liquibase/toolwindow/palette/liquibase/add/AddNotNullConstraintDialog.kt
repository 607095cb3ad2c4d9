/*
 * Builds a dialog that writes an addNotNullConstraint element for the chosen table and column. A
 * checkbox controls whether a defaultNullValue is written: its listener enables the value field
 * and clears it on uncheck. Commit builds the attributes through the overridable tagAttributes
 * property, so subclasses can change the map without touching the commit step.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class AddNotNullConstraintDialog(project: Project, databaseChangeLog: DatabaseChangeLog) :
  HasTableAndColumnDialog(project, databaseChangeLog) {
  override val tagName = "addNotNullConstraint"
  var defaultNullValueField = JBTextField()
  var useDefaultNullValueField = JBCheckBox()

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    // Starts disabled to match the checkbox, which is unchecked by default.
    defaultNullValueField.isEnabled = false
    useDefaultNullValueField.addActionListener {
      val isSelected = useDefaultNullValueField.isSelected
      defaultNullValueField.isEnabled = isSelected
      // Clearing on uncheck means a value typed earlier does not linger if the box is checked
      // again.
      if (!isSelected) defaultNullValueField.text = ""
    }
    formBuilder
      .addLabeledComponent(
        LiquibaseResourceBundle.messageWithColon("update.null.values"),
        useDefaultNullValueField
      )
      .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("set.value"), defaultNullValueField)
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    addSubTag(changeSet, "addNotNullConstraint", tagAttributes, true)
  }

  /**
   * defaultNullValue is added only while the box is checked, and its text is not trimmed; for
   * example, checked with an empty field gives defaultNullValue="", while unchecked omits the key.
   */
  protected open val tagAttributes: Map<String, String>
    get() {
      val attributes = mutableMapOf("tableName" to tableField.text.trim(), "columnName" to columnField.text.trim())
      if (useDefaultNullValueField.isSelected) attributes["defaultNullValue"] = defaultNullValueField.text
      addSchemaAttribute(tableField, attributes)
      return attributes
    }

  override fun getLiquibaseHelp(): String
    = "add-not-null-constraint"
}
