/*
 * Adapts the inherited DropNotNullConstraintItem so that its palette action is delegated to the
 * project's SqlItemHelper. The dialog it returns is a DropNotNullConstraintDialog in which only
 * the change-set fields step has been replaced by an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropNotNullConstraintDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropNotNullConstraintItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlNotNullConstraintItem: DropNotNullConstraintItem() {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Forwards this item, the file and the caret flag to the helper unchanged, and performs no
        // work of its own.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropNotNullConstraintDialog(project, dbChangeLog) {
            /**
             * The empty body does not call the parent's version, so no fields are added to the
             * form at this step.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
