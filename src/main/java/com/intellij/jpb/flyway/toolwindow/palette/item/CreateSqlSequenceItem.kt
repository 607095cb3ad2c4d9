/*
 * Reuses the Liquibase create-sequence palette item for SQL files. The action is passed to the
 * project's SqlItemHelper, and the dialog returned here adds no change-set fields to its form.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateSequenceItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateSequenceDialog
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class CreateSqlSequenceItem : CreateSequenceItem() {
    /**
     * Passes this item, the file and the caret flag to the project-level SqlItemHelper instead of
     * running the inherited action.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : CreateSequenceDialog(project, dbChangeLog) {
            /**
             * The empty override without a super call leaves change-set fields off this dialog's
             * form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {
            }
        }
    }
}
