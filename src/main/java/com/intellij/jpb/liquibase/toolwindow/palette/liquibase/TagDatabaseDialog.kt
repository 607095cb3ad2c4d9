/*
 * Changeset dialog that adds a required tag field to the base form and checks it along with the
 * base checks. On commit it adds a tagDatabase element that carries the entered tag. The last tag
 * is kept in the project configuration and fills the field the next time the dialog opens.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

class TagDatabaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog(project, dbChangeLog) {
    private val projectConfigIdea = JpaBuddyIdeaProjectConfig.getInstance(project)
    private val versionField = JBTextField(projectConfigIdea.tagDatabaseVersion)
    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("tag"), versionField)
    }

    override fun doValidateAll(): List<ValidationInfo> {
        // The list is widened to nullable so that the nullable result of validateRequiredField can
        // be added. Nulls are then filtered out, so only real errors are returned.
        val result = super.doValidateAll().toMutableList<ValidationInfo?>()
        result.add(validateRequiredField(versionField, LiquibaseResourceBundle.message("tag")))
        return result.filterNotNull()
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Stored before the element is built, so the tag is remembered even when addSubTag returns
        // null and nothing is written.
        projectConfigIdea.tagDatabaseVersion = versionField.text
        addSubTag(changeSet, "tagDatabase")?.setAttributeEscape("tag", versionField.text)
    }

    override fun getPreferredFocusedComponent(): JComponent {
        return versionField
    }

    override fun getLiquibaseHelp(): String = "tag-database"
}
