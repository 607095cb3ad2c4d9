/*
 * Adapts the drop-view palette item so the project's SqlItemHelper carries out its action instead
 * of the inherited one. It also supplies a DropViewDialog subclass whose change-set fields step is
 * empty.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropViewDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropViewItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlViewItem : DropViewItem() {
    /**
     * Passes this item, the target file and the caret flag to the project-level SqlItemHelper.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropViewDialog(project, dbChangeLog) {
            /**
             * The empty body means this dialog adds no change-set fields to the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
