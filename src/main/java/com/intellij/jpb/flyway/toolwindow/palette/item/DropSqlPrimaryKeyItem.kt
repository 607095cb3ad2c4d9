/*
 * Adapts the inherited DropPrimaryKeyItem so that its palette action is carried out by the
 * project's SqlItemHelper. The dialog it supplies is a DropPrimaryKeyDialog with only the
 * change-set fields step replaced by an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropPrimaryKeyDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropPrimaryKeyItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlPrimaryKeyItem : DropPrimaryKeyItem() {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Sends this item, the file and the caret flag to the helper unchanged; all of the work
        // happens there.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropPrimaryKeyDialog(project, dbChangeLog) {
            /**
             * The empty body skips the parent's implementation, so this step adds nothing to the
             * form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
