/*
 * Adapts the rename-table palette item so the project's SqlItemHelper handles its action in place
 * of the inherited behaviour. It also creates a RenameTableDialog subclass that adds no change-set
 * fields.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameTableDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameTableItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class RenameSqlTableItem : RenameTableItem() {
    /**
     * Routes this item, the target file and the caret flag through the project's SqlItemHelper.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): RenameTableDialog {
        return object : RenameTableDialog(project, dbChangeLog) {
            /**
             * Empty body: nothing is added to the form at the change-set fields step.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
