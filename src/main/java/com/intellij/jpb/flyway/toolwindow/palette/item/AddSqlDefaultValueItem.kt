/*
 * Reuses the Liquibase add-default-value palette item for SQL files. Running the item goes through
 * the project's `SqlItemHelper`, and its dialog is the base default-value dialog without
 * change-set fields.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddDefaultDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddDefaultValueItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class AddSqlDefaultValueItem : AddDefaultValueItem() {

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // The item passes itself, the file and the caret flag, and the helper does the rest.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : AddDefaultDialog(project, dbChangeLog) {
            /**
             * The empty override leaves the change-set fields out of the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {}
        }
    }

}
