/*
 * Routes the update palette item through the project's SqlItemHelper and builds an UpdateDialog
 * that omits change-set fields and presets the database type from the file's dialect.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.UpdateDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.UpdateItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class SqlUpdateItem : UpdateItem() {

  override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
    // Delegates with this item, the file and the caret flag; the helper is looked up for the
    // project on each call.
    SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
  }

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): UpdateDialog {
    return object : UpdateDialog(project, dbChangeLog) {

      /**
       * Empty and without a super call, so the parent's version is skipped.
       */
      override fun addChangeSetFields(formBuilder: FormBuilder) {
        // нет необходимости в отображении этих полей
      }

      override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        // Comes after super.initFormBuilder, so the dialect-based selection on dbTypeField is
        // applied once the parent's form setup is complete.
        SqlItemHelper.getInstance(project).selectDbTypeByFileDialect(dbTypeField)
      }
    }
  }
}
