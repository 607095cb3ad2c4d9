/*
 * Reuses the Liquibase drop-column palette item for SQL files. The action is routed through the
 * project's SqlItemHelper, and the dialog it returns adds no change-set fields to its form.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropColumnDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropColumnItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlColumnItem : DropColumnItem() {
    /**
     * Passes this item, the file and the caret flag to the project-level SqlItemHelper instead of
     * running the inherited action.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropColumnDialog(project, dbChangeLog) {
            /**
             * The empty override never calls super, so this dialog's form gets no change-set
             * fields.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {
            }
        }
    }
}
