/*
 * Builds the palette dialog that adds a dropProcedure change holding only the typed procedure
 * name. The form adds one text field, which also takes initial focus. Validation runs the base
 * checks and then rejects a name that the selected change set already creates, and commit writes
 * the name unchanged.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

open class DropProcedureDialog(project: Project, databaseChangeLog: DatabaseChangeLog) : LiquibaseChangeSetDialog(project, databaseChangeLog) {
  override val tagName: String = "dropProcedure"
  private lateinit var procedureField: JBTextField

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    procedureField = JBTextField()
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("procedure.name"), procedureField)
  }

  override fun doValidateAll(): List<ValidationInfo> {
    // Base results are copied into a nullable list so that the possibly-null result of
    // validateProcedureField can be appended, then nulls are dropped. An empty list means the
    // dialog passes.
    val result = mutableListOf<ValidationInfo?>(*super.doValidateAll().toTypedArray())
    result += validateProcedureField()
    return result.filterNotNull()
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return procedureField
  }

  private fun validateProcedureField(): ValidationInfo? {
    val procedureName: String? = procedureField.text

    // Blank or empty names are not reported here, and neither is a missing selected change set.
    val thisChangeSetProcedureStatement = procedureName.isNullOrBlank()
    if (thisChangeSetProcedureStatement) return null

    val thisChangeSet = selectedChangeSet ?: return null

    // The match is exact and case-sensitive: with a createProcedure named proc_a in the change
    // set, typing proc_a fails but PROC_A passes.
    val isAlreadyRemoved = thisChangeSet.createProcedures.any {
      procedureName == it.procedureName.value
    }

    if (isAlreadyRemoved) {
      val errorMessage = LiquibaseResourceBundle.message("change.set.already.contains.procedure", thisChangeSet.id, procedureName)
      return JpaUiUtil.createValidationInfo(errorMessage, procedureField)
    }

    return null
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    addSubTag(changeSet, "dropProcedure", mapOf("procedureName" to procedureField.text))
  }

  override fun getLiquibaseHelp(): String?
    = "drop-procedure"
}
