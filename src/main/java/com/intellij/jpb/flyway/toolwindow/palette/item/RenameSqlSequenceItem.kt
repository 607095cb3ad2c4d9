/*
 * Adapts the rename-sequence palette item so the project's SqlItemHelper runs its action in place
 * of the inherited behaviour. It also creates a RenameSequenceDialog subclass that adds no
 * change-set fields.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameSequenceDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameSequenceItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class RenameSqlSequenceItem : RenameSequenceItem() {
    /**
     * Sends this item, the file and the caret flag to SqlItemHelper for the project.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): RenameSequenceDialog {
        return object : RenameSequenceDialog(project, dbChangeLog) {
            /**
             * The empty override leaves the form without change-set fields.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
