/*
 * Adapts the inherited DropUniqueConstraintItem so that its palette action goes to the project's
 * SqlItemHelper rather than being handled locally. The dialog it builds is a
 * DropUniqueConstraintDialog with only the change-set fields step replaced by an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropUniqueConstraintDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropUniqueConstraintItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlUniqueConstraintItem: DropUniqueConstraintItem() {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Passes this item, the file and the caret flag to the helper unchanged, and does nothing
        // further itself.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropUniqueConstraintDialog(project, dbChangeLog) {
            /**
             * The empty body skips the parent's implementation, so this step contributes no fields
             * to the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
