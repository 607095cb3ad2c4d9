/*
 * Reuses the Liquibase add-column palette item for SQL files. Running the item is handed to the
 * project's `SqlItemHelper`, and the dialog it builds leaves out change-set fields and preselects
 * a database type from the file's dialect.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.AddColumnDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.AddColumnItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class AddSqlColumnItem : AddColumnItem() {

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // The item passes itself, the target file and the caret flag, so the helper decides where
        // and how the result is inserted.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        // This is an anonymous subclass, so the changes below apply only to dialogs made by this
        // item.
        return object : AddColumnDialog(project, dbChangeLog, false) {
            override fun initFormBuilder(formBuilder: FormBuilder) {
                // The type is chosen after the base form is initialized, so the helper's selection
                // is the last one applied to `dbTypeField`.
                super.initFormBuilder(formBuilder)
                SqlItemHelper.getInstance(project).selectDbTypeByFileDialect(dbTypeField)
            }

            /**
             * The body is empty, so no change-set fields are added to the form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {}
        }
    }

}
