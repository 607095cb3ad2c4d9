/*
 * Adapts the inherited DropForeignKeyConstraintItem so that its palette action goes to the
 * project's SqlItemHelper rather than being handled locally. The dialog it builds is a
 * DropForeignKeyConstraintDialog whose change-set fields step is replaced with an empty one.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropForeignKeyConstraintDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropForeignKeyConstraintItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlForeignKeyConstraintItem : DropForeignKeyConstraintItem() {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Hands this item, the target file and the caret flag to the helper unchanged, and does
        // nothing further itself.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : DropForeignKeyConstraintDialog(project, dbChangeLog) {
            /**
             * The empty body skips the parent's implementation, so this step contributes no fields
             * to the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {

            }
        }
    }
}
