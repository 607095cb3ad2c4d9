/*
 * Shows a two-field form for a changelog property and, on commit, adds a property tag holding the
 * trimmed name and value under the changelog's XML tag, inside one named write command. The text
 * fields are created in createCenterPanel, and both validation and commit read them, so those
 * steps must run only after the panel has been built.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root

import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import java.awt.Dimension
import javax.swing.JComponent

class PropertyDialog(project: Project, val dbChangeLog: DatabaseChangeLog) : LiquibaseDialog(project) {
    /**
     * Assigned only in createCenterPanel; reading either field before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nameField: JBTextField
    private lateinit var valueField: JBTextField

    override fun getLiquibaseHelp(): String
        = "changelog-parameters"

    /**
     * Adds the two required-field checks to the inherited ones, and filterNotNull drops every
     * check that returned null, so an empty list means nothing blocks the dialog.
     */
    override fun doValidateAll(): List<ValidationInfo> {
        val superResult = super.doValidateAll()
        return (superResult + listOf(
            validateRequiredField(nameField, LiquibaseResourceBundle.message("name")),
            validateRequiredField(valueField, LiquibaseResourceBundle.message("value")),
        )).filterNotNull()
    }

    override fun createCenterPanel(): JComponent? {
        val formBuilder = FormBuilder.createFormBuilder()
        nameField = JBTextField()
        valueField = JBTextField()
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("name"), nameField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("value"), valueField)
        val panel = formBuilder.panel
        // Only the width gets a floor of 600; a minimum height of 0 leaves the height to the
        // layout.
        panel.minimumSize = Dimension(600, 0)
        return panel
    }

    override fun commit() {
        WriteCommandAction.writeCommandAction(project)
            .withName(JpaBuddyBundle.message("command.name.create.tag", liquibaseHelp))
            .run<Throwable> {
                (dbChangeLog.xmlTag ?: return@run).run {
                    addSubTag(this, "property", true).run {
                        setAttributeEscape(this, "name", nameField.text.trim())
                        setAttributeEscape(this, "value", valueField.text.trim())
                    }
                }
            }
    }
}
