/*
 * Adapts the inherited DropTableItem so that its palette action is carried out by the project's
 * SqlItemHelper. The dialog it supplies is a DropTableDialog in which only the change-set fields
 * step has been replaced by an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropTableDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropTableItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlTableItem: DropTableItem() {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Hands this item, the file and the caret flag to the helper unchanged, and performs no
        // work of its own.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropTableDialog(project, dbChangeLog) {
            /**
             * The empty body does not call the parent's version, so nothing is added to the form
             * at this step.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
