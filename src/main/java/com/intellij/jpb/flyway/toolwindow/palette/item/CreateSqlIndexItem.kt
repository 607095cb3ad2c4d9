/*
 * Reuses the Liquibase create-index palette item for SQL files. The action is routed through the
 * project's SqlItemHelper, and the dialog it returns adds no change-set fields to its form.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateIndexItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateIndexDialog
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class CreateSqlIndexItem : CreateIndexItem() {
    /**
     * Hands this item, the file and the caret flag to the project-level SqlItemHelper rather than
     * running the inherited action.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : CreateIndexDialog(project, dbChangeLog) {
            /**
             * The empty override never calls super, so no change-set fields are added to this
             * dialog's form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {
            }
        }
    }
}
