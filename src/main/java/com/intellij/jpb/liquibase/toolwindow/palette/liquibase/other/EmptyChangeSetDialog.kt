/*
 * Creates a new empty changeSet tag in a changelog. The form shows only the id and author fields,
 * and the changeSet selector is set to NEW_CHANGE_SET. On commit, the tag is built from those two
 * fields and appended to the changelog's root XML tag inside a named write command. No change tag
 * is added to it.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpa.jpb.model.ui.setSelectedItemTyped
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.XmlElementFactory
import com.intellij.util.ui.FormBuilder

class EmptyChangeSetDialog(project: Project, dbChangeLog: DatabaseChangeLog) : LiquibaseChangeSetDialog(project, dbChangeLog) {
    /**
     * Whatever id is passed, the selector is set to NEW_CHANGE_SET, because this dialog always
     * makes a new changeSet.
     */
    override fun selectChangeSet(changeSetId: String) {
        changeSetField.setSelectedItemTyped(NEW_CHANGE_SET)
    }

    /**
     * Only the id and author rows are added to the form.
     */
    override fun addChangeSetFields(formBuilder: FormBuilder) {
        formBuilder.addLabeledComponent(ID_CAPTION, idField)
                .addLabeledComponent(AUTHOR_CAPTION, authorField)
    }

    /**
     * The tag is built only from the id and author fields; the changeSet, commitTagDocument and
     * action arguments are not read here.
     */
    override fun commitWithAction(changeSet: ChangeSet?, commitTagDocument: Boolean, action: (ChangeSet) -> Unit) {
        WriteCommandAction.writeCommandAction(project)
                .withName(JpaBuddyBundle.message("command.name.create.changeset"))
                .run<Throwable> {
                    val changeSetId = idField.text.trim()
                    val authorName = authorField.text.trim()

                    // Id and author are escaped before being spliced into XML text; for example,
                    // author R&D becomes R&amp;D.
                    val changeSetTag = XmlElementFactory.getInstance(project).createTagFromText("""
                <changeSet id="${StringUtil.escapeXmlEntities(changeSetId)}" author="${StringUtil.escapeXmlEntities(authorName)}">
                    
                </changeSet>
            """.trimIndent())

                    // The !! throws if the changelog has no XML tag. Passing false to addSubTag
                    // appends the new changeSet after the existing children.
                    dbChangeLog.xmlTag!!.addSubTag(changeSetTag, false)
                }
    }
}
