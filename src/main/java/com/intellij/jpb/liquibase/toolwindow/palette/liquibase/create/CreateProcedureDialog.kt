/*
 * Provides a dialog that adds a createProcedure element to a change set chosen in the base
 * Liquibase change-set dialog. initFormBuilder adds a procedure-name field and a path field below
 * the base form. doValidateAll adds a duplicate-name check to the base checks.
 * commitWithChangeSetNN then writes the trimmed values as attributes of the new sub-tag.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseFileAutoCompletionField
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

/**
 * @see LiquibaseChangeSetDialog
 */
class CreateProcedureDialog(project: Project, databaseChangeLog: DatabaseChangeLog) : LiquibaseChangeSetDialog(project, databaseChangeLog) {
    // Created in initFormBuilder, which the base dialog calls during its own setup
    private lateinit var procedureField: JBTextField
    /**
     * Completion for this field is built from the change log's XML tag, so paths are offered
     * relative to that file.
     */
    private lateinit var pathField: LiquibaseFileAutoCompletionField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        procedureField = JBTextField()
        pathField = LiquibaseFileAutoCompletionField(project, dbChangeLog.xmlTag, true)
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("procedure.name"), procedureField)
                .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("path"), pathField)
    }

    /**
     * Base results and the procedure check are merged, and nulls are dropped, so only real
     * problems are reported.
     */
    override fun doValidateAll(): List<ValidationInfo> = (super.doValidateAll() + listOf(
            validateProcedureField()
    )).filterNotNull()

    private fun validateProcedureField(): ValidationInfo? {
        val procedureName = procedureField.getText()?.trim()
        // A blank name gets no duplicate check here, so it yields no error from this method.
        if (procedureName.isNullOrBlank()) return null
        // With no change set selected there is nothing to compare against.
        val changeSet = selectedChangeSet ?: return null
        // This is an exact, case-sensitive match against the trimmed field text.
        if (changeSet.getCreateProcedures().any { it.procedureName.value == procedureName }) {
            val message = LiquibaseResourceBundle.message("change.set.already.contains.procedure", changeSet.id, procedureName)
            return JpaUiUtil.createValidationInfo(message, procedureField)
        }
        return null
    }

    override fun getPreferredFocusedComponent(): JComponent? = procedureField

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // The name is trimmed before it is stored, so "  myProc " is written as
        // procedureName="myProc", matching how validation compares it.
        val props = mutableMapOf("procedureName" to procedureField.text.trim())
        // The path attribute is only written when the trimmed text is non-blank, so an empty field
        // leaves no empty path attribute.
        pathField.text.trim().run { if (this.isNotBlank()) props["path"] = this }

        addSubTag(changeSet, "createProcedure", props)
    }

    override fun getLiquibaseHelp(): String? = "create-procedure"
}
