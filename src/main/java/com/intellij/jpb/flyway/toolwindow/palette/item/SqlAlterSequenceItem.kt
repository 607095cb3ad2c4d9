/*
 * Adapts the alter-sequence palette item so the project's SqlItemHelper performs its action
 * instead of the inherited behaviour. It also creates an AlterSequenceDialog subclass that adds no
 * change-set fields.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.AlterSequenceDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.AlterSequenceItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class SqlAlterSequenceItem : AlterSequenceItem() {
    /**
     * Routes this item, the file and the caret flag to SqlItemHelper for this project.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): AlterSequenceDialog {
        return object : AlterSequenceDialog(project, dbChangeLog) {
            /**
             * The empty override means no change-set fields appear in this dialog's form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
