/*
 * Reuses the Liquibase add-foreign-key palette item for SQL files. Running the item is handed to
 * the project's `SqlItemHelper`, and the dialog keeps the base foreign-key form but drops its
 * change-set fields.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddForeignKeyConstraintDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddForeignKeyConstraintItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class AddSqlForeignKeyConstraintItem : AddForeignKeyConstraintItem() {

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // The item passes itself, the file and the caret flag, so the helper controls where the
        // result is inserted.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : AddForeignKeyConstraintDialog(project, dbChangeLog) {
            /**
             * The empty override leaves the change-set fields out of the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {}
        }
    }

}
