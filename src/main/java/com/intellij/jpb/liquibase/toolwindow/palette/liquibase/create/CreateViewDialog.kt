/*
 * Shows a form for a view name and a path, checks the name, and writes a createView child into the
 * chosen change set, guarded by a precondition that the view does not exist. initFormBuilder
 * creates both fields that every later step reads, so it must run before validation, commit or
 * precondition building, because the fields are lateinit. doValidateAll adds the view-name check
 * to whatever the base dialog reports. commitWithChangeSetNN and createPreconditions each read the
 * fields' current text when they are called.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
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

class CreateViewDialog(
    project: Project,
    databaseChangeLog: DatabaseChangeLog,
) : LiquibaseChangeSetDialog(project, databaseChangeLog) {
    override val tagName: String = "createView"

    /**
     * Set only in initFormBuilder; reading either field earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewField: JBTextField
    private lateinit var pathField: LiquibaseFileAutoCompletionField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        // The base rows are added first, and FormBuilder stacks rows in call order, so the view
        // and path rows appear below them.
        super.initFormBuilder(formBuilder)
        viewField = JBTextField()
        pathField = LiquibaseFileAutoCompletionField(project, dbChangeLog.xmlTag, true)
        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("view.name"), viewField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("path"), pathField)
    }

    override fun doValidateAll(): List<ValidationInfo> {
        // The base results are copied into a list of nullable entries so that the nullable outcome
        // of validateViewField can be appended, then nulls are dropped.
        val result = mutableListOf<ValidationInfo?>(*super.doValidateAll().toTypedArray())
        result.add(validateViewField())
        return result.filterNotNull()
    }

    override fun getPreferredFocusedComponent(): JComponent? {
        return viewField
    }

    private fun validateViewField(): ValidationInfo? {
        // A missing name returns the required-field error at once and skips the duplicate scan.
        val validateRequiredField = validateRequiredField(viewField, "View")
        if (validateRequiredField != null) {
            return validateRequiredField
        }
        val viewName = viewField.text
        // When no change set is selected, no duplicate check is possible and the name is accepted.
        val changeSet = selectedChangeSet ?: return null
        // The comparison is exact and case-sensitive: "orders_v" and "ORDERS_V" do not count as
        // the same view.
        val contains = changeSet.createViews.any { viewName == it.viewName.value }
        if (contains) {
            val message = LiquibaseResourceBundle.message("change.set.already.contains.view", changeSet.id, viewName)
            return JpaUiUtil.createValidationInfo(message, viewField)
        }
        return null
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        addSubTag(
            changeSet = changeSet,
            tagName = "createView",
            attributes = mapOf(
                "viewName" to viewField.text,
                "path" to pathField.text
            )
        )
    }

    /**
     * The result is preConditions > not > viewExists viewName=<field text>.
     */
    override fun createPreconditions(): XmlBuilder = XmlBuilder.tag("preConditions") {
        subTag("not") {
            subTag("viewExists", "viewName" to viewField.text)
        }
    }

    override fun getLiquibaseHelp(): String? = "create-view"
}
