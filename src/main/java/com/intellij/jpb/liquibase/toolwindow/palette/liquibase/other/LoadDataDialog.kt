/*
 * Builds the dialog that adds a loadData element to a change set. The form puts a CSV path field
 * and a relative-to-changelog checkbox after the inherited table inputs. On commit, the trimmed
 * table name, the file path and the schema are written onto the new tag. Subclasses reuse
 * addLoadDataTag and override tagName to emit another element carrying the same attributes.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseFileAutoCompletionField
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlTag
import com.intellij.ui.components.JBCheckBox
import com.intellij.util.ui.FormBuilder

open class LoadDataDialog(project: Project, dbChangeLog: DatabaseChangeLog) :
    HasTableDialog(project, dbChangeLog) {

    override val tagName: String = "loadData"

    protected lateinit var relativeToChangelogFileField: JBCheckBox
    protected lateinit var pathField: LiquibaseFileAutoCompletionField


    /**
     * Both lateinit fields are created only here, so addLoadDataTag can run only after the form
     * has been built.
     */
    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        pathField = LiquibaseFileAutoCompletionField(project, dbChangeLog.xmlTag, true)
        // Completion offers only files with the csv extension.
        pathField.setAvailableFileExtensions("csv")

        relativeToChangelogFileField = pathField.createRelativeToChangelogFileField()

        formBuilder
            .addLabeledComponent(
                LiquibaseResourceBundle.messageWithColon("relative.to.changelog.file"),
                relativeToChangelogFileField
            )
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("file"), pathField)
    }

    override fun getLiquibaseHelp(): String = "load-data"

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        addLoadDataTag(changeSet)
    }

    /**
     * Returns null and writes nothing when addSubTag yields no tag; otherwise it returns the tag
     * so subclasses can add attributes.
     */
    protected fun addLoadDataTag(changeSet: ChangeSet): XmlTag? {
        val tag = addSubTag(changeSet, tagName) ?: return null;

        tag.setAttributeEscape("tableName", tableField.text.trim())

        val isRelative = relativeToChangelogFileField.isSelected
        val pathValue = pathField.getCompletedPath(isRelative)
        // An empty path leaves out both file and relativeToChangelogFile, so the flag is never
        // written without a file.
        if (!pathValue.isEmpty()) {
            tag.setAttributeEscape("file", pathValue)
            if (isRelative) {
                tag.setAttribute("relativeToChangelogFile", "true")
            }
        }

        setSchemaAttribute(tag, tableField)

        return tag;
    }
}
