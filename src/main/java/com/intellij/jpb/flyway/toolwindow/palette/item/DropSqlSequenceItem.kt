/*
 * Adapts the inherited DropSequenceItem so that its palette action is delegated to the project's
 * SqlItemHelper. The dialog it returns is a DropSequenceDialog with only the change-set fields
 * step replaced by an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropSequenceDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropSequenceItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlSequenceItem : DropSequenceItem() {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Forwards this item, the file and the caret flag to the helper unchanged, so all of the
        // work is done there.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropSequenceDialog(project, dbChangeLog) {
            /**
             * The empty body skips the parent's implementation, so this step adds no fields to the
             * form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
