/*
 * Adapts the inherited DropProcedureItem so that its palette action is handed to the project's
 * SqlItemHelper. The dialog it builds is a DropProcedureDialog in which only the change-set fields
 * step has been replaced by an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropProcedureDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropProcedureItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlProcedureItem: DropProcedureItem() {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Passes this item, the file and the caret flag to the helper unchanged, and does nothing
        // further here.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropProcedureDialog(project, dbChangeLog) {
            /**
             * The empty body does not call the parent's version, so no fields are placed on the
             * form at this step.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
