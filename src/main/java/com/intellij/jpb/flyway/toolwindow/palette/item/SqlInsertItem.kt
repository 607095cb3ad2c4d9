/*
 * Routes the insert palette item through the project's SqlItemHelper and builds an InsertDialog
 * that shows no change-set fields and presets the database type from the file's dialect.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.InsertDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.InsertItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class SqlInsertItem : InsertItem() {

  override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
    // Hands this item, the file and the caret flag to the helper, looked up for the project on
    // every call.
    SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
  }

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): InsertDialog {
    return object : InsertDialog(project, dbChangeLog) {

      /**
       * Empty and without a super call, so the parent's version never runs here.
       */
      override fun addChangeSetFields(formBuilder: FormBuilder) {
        // нет необходимости в отображении этих полей
      }

      override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        // Runs after super.initFormBuilder, so the dialect-based choice lands once the parent has
        // finished setting up the form.
        SqlItemHelper.getInstance(project).selectDbTypeByFileDialect(dbTypeField)
      }
    }
  }
}
