/*
 * Builds a form for choosing a changelog file and a relative-path checkbox, then appends an
 * include-style tag carrying that path to the root changelog tag. Subclasses change the tag name,
 * attribute name, label and file-only mode through the open getters, which createCenterPanel and
 * commit read. Both fields are lateinit and exist only after createCenterPanel runs, which focus,
 * validation and commit rely on.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root

import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseFileAutoCompletionField
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.xml.XmlTag
import com.intellij.ui.components.JBCheckBox
import com.intellij.util.ui.FormBuilder

import java.awt.Dimension

import javax.swing.JComponent

open class IncludeDialog(project: Project, val dbChangeLog: DatabaseChangeLog) : LiquibaseDialog(project) {
    private lateinit var relativeToChangelogFileField: JBCheckBox
    private lateinit var fileField: LiquibaseFileAutoCompletionField

    /**
     * The checkbox is created by the file field, so the field must be built first; the xml-only
     * extension filter applies only when isChooseFiles returns true. The panel gets a minimum
     * width of 600 and no minimum height.
     */
    override fun createCenterPanel(): JComponent? {
        val formBuilder = FormBuilder.createFormBuilder()
        fileField = LiquibaseFileAutoCompletionField(project, dbChangeLog.xmlTag, isChooseFiles())
        if (isChooseFiles()) {
            fileField.setAvailableFileExtensions(arrayOf("xml"))
        }
        relativeToChangelogFileField = fileField.createRelativeToChangelogFileField()
        val panel = formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("relative.to.changelog.file"), relativeToChangelogFileField)
            .addLabeledComponent(getFileFieldCaption(), fileField).panel
        panel.minimumSize = Dimension(600, 0)
        return panel
    }

    override fun getPreferredFocusedComponent(): JComponent? = fileField.field

    @NlsContexts.Label
    open fun getFileFieldCaption(): String {
        return LiquibaseResourceBundle.messageWithColon("file")
    }

    open fun isChooseFiles() = true

    override fun getLiquibaseHelp() = "include"

    open fun getTagName() = "include"

    open fun getFileAttrName() = "file"

    override fun doValidateAll(): List<ValidationInfo> {
        return super.doValidateAll().toMutableList().also {
            it.add(validateRequiredField(fileField, LiquibaseResourceBundle.message("file")))
        }
            .filterNotNull()
    }

    /**
     * The edit runs inside a write command named with the help id. If the changelog has no XML
     * tag, the block returns without changes. The path is computed from the checkbox state, and
     * relativeToChangelogFile="true" is written only when the box is selected; otherwise the
     * attribute is left off.
     */
    override fun commit() {
        WriteCommandAction.writeCommandAction(project)
            .withName(JpaBuddyBundle.message("command.name.create.tag", getLiquibaseHelp()))
            .run<RuntimeException> {
                val parentTag: XmlTag = dbChangeLog.xmlTag ?: return@run
                addSubTag(parentTag, getTagName()).also { tag ->
                    val relativeToChangelogFile = relativeToChangelogFileField.isSelected
                    tag.setAttributeEscape(getFileAttrName(), fileField.getCompletedPath(relativeToChangelogFile))
                    if (relativeToChangelogFile) {
                        tag.setAttribute("relativeToChangelogFile", "true")
                    }
                }
            }
    }
}
