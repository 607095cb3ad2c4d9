/*
 * Reuses the Liquibase create-table palette item for SQL files. The action is routed through the
 * project's SqlItemHelper. Its dialog adds no change-set fields, and once the base form is built
 * the helper sets the database type from the file dialect.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.CreateTableDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.CreateTableItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class CreateSqlTableItem : CreateTableItem() {
    /**
     * Passes this item, the file and the caret flag to the project-level SqlItemHelper instead of
     * running the inherited action.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return object : CreateTableDialog(project, dbChangeLog, false) {
            /**
             * The body is empty and never calls super, so no change-set fields are added to the
             * form.
             */
            override fun addChangeSetFields(formBuilder: FormBuilder) {
            }

            /**
             * Calls super first so the base form, including dbTypeField, is set up before the
             * helper picks a value. The dialect-based choice is therefore applied last.
             */
            override fun initFormBuilder(formBuilder: FormBuilder) {
                super.initFormBuilder(formBuilder)

                // check file dialect
                SqlItemHelper.getInstance(project).selectDbTypeByFileDialect(dbTypeField)
            }
        }
    }
}
