/*
 * Collects an old and a new view name, rejects empty or identical names, and writes them as a
 * renameView tag in the change set, guarded by a viewExists precondition on the old name. Both
 * text fields are created in initFormBuilder, so validation, commit, precondition building and
 * focus all depend on that call happening first.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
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

open class RenameViewDialog(project: Project, dbChangeLog: DatabaseChangeLog) : LiquibaseChangeSetDialog(project, dbChangeLog) {

    override val tagName = "renameView"

    lateinit var oldViewField: JBTextField
    lateinit var newViewField: JBTextField
    /**
     * The base rows are added first, so these two rows appear below them.
     */
    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        oldViewField = JBTextField()
        newViewField = JBTextField()
        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("old.view.name"), oldViewField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("new.view.name"), newViewField)

    }

    override fun getLiquibaseHelp(): String {
        return "rename-view"
    }

    /**
     * Collects every failing check instead of stopping at the first: each validator returns null
     * on success, and the nulls are filtered out at the end.
     */
    override fun doValidateAll(): List<ValidationInfo> {
        return super.doValidateAll().toMutableList<ValidationInfo?>().also {
            it.add(validateRequiredField(oldViewField, LiquibaseResourceBundle.message("old.view.name")))
            it.add(validateRequiredField(newViewField, LiquibaseResourceBundle.message("new.view.name")))
            it.add(validateViewsNames(oldViewField.text, newViewField.text))
        }
            .filterNotNull()
    }

    /**
     * Names are trimmed, matching the trimmed comparison in validateViewsNames; if addSubTag
     * returns null, no attributes are set.
     */
    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        addSubTag(changeSet, "renameView")?.also {
            it.setAttributeEscape("oldViewName", oldViewField.text.trim());
            it.setAttributeEscape("newViewName", newViewField.text.trim());
        }
    }

    override fun createPreconditions() = XmlBuilder.tag("preConditions") {
        subTag("viewExists", "viewName" to oldViewField.text.trim())
    }
    override fun getPreferredFocusedComponent(): JComponent? = oldViewField

    /**
     * The comparison is on trimmed text, so "orders " and "orders" count as equal, and the error
     * is anchored on the new-name field.
     */
    private fun validateViewsNames(oldName: String, newName: String): ValidationInfo? {
        return if (oldName.trim() == newName.trim())
            JpaUiUtil.createValidationInfo(
                LiquibaseResourceBundle.message("same.view.names"), newViewField)
        else
            null
    }
}
