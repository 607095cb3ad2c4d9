/*
 * Adapts the delete palette item so the project's SqlItemHelper carries out its action in place of
 * the inherited behaviour. It also builds a DeleteDialog subclass that adds no change-set fields.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.DeleteDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.DeleteItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class SqlDeleteItem : DeleteItem() {
    /**
     * Passes this item, the target file and the caret flag to the project's SqlItemHelper.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): DeleteDialog {
        return object : DeleteDialog(project, dbChangeLog) {
            /**
             * Empty body: the form gets no change-set fields from this dialog.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
