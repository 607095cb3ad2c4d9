/*
 * Adapts the inherited DropIndexItem so that its palette action is handed to the project's
 * SqlItemHelper instead of being handled here. The dialog it supplies is a DropIndexDialog with
 * only the change-set fields step replaced by an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropIndexDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropIndexItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlDropIndexItem: DropIndexItem() {
    /**
     * Passes this item itself, with the file and caret flag unchanged, so all of the work is done
     * by the project-level helper.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropIndexDialog(project, dbChangeLog) {
            /**
             * The empty body does not call the parent's version, so nothing is added to the form
             * at this step.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
