/*
 * Reuses the Liquibase add-primary-key palette item for SQL files. Running the item goes through
 * the project's `SqlItemHelper`, and the dialog keeps the base primary-key form without change-set
 * fields.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddPrimaryKeyDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddPrimaryKeyItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class AddSqlPrimaryKeyItem : AddPrimaryKeyItem() {

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // The item passes itself, the file and the caret flag, so the helper decides how the
        // result is inserted.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : AddPrimaryKeyDialog(project, dbChangeLog) {
            /**
             * The empty override leaves the change-set fields out of the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {}
        }
    }

}
