/*
 * Reuses the Liquibase drop-default-value palette item for SQL files. The action goes to the
 * project's SqlItemHelper, and the dialog it returns adds no change-set fields to its form.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropDefaultValueDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropDefaultValueItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlDefaultValueItem : DropDefaultValueItem() {
    /**
     * Passes this item, the file and the caret flag to the project-level SqlItemHelper rather than
     * running the inherited action.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropDefaultValueDialog(project, dbChangeLog) {
            /**
             * The body is empty and never calls super, so no change-set fields are added to this
             * dialog's form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {
            }
        }
    }
}
