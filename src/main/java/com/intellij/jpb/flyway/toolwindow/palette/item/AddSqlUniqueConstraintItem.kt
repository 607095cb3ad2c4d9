/*
 * Reuses the Liquibase unique-constraint palette item for SQL files. The action goes to the
 * project's SqlItemHelper instead of the inherited Liquibase flow. The dialog it builds adds no
 * change-set fields to its form.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddUniqueConstraintItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddUniqueConstraintDialog
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class AddSqlUniqueConstraintItem : AddUniqueConstraintItem() {
    /**
     * Passes this item, the target file and the caret flag to the project-level SqlItemHelper
     * instance instead of running the inherited action.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : AddUniqueConstraintDialog(project, dbChangeLog) {
            /**
             * The body is empty and never calls super, so this dialog adds no change-set fields to
             * the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {
            }
        }
    }
}
