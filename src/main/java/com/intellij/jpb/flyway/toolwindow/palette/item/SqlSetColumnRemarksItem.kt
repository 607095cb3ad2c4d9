/*
 * Routes the set-column-remarks palette item through the project's SqlItemHelper and builds a
 * SetColumnRemarksDialog without change-set fields. The parent's initFormBuilder is kept, so no
 * database type is preset.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.SetColumnRemarksDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.SetColumnRemarksItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class SqlSetColumnRemarksItem : SetColumnRemarksItem() {

  override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
    // Hands this item, the file and the caret flag to the helper obtained for the project.
    SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
  }

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): SetColumnRemarksDialog {
    return object : SetColumnRemarksDialog(project, dbChangeLog) {

      /**
       * Overridden with no super call, so the parent's implementation is skipped for this dialog.
       */
      override fun addChangeSetFields(formBuilder: FormBuilder) {
        // нет необходимости в отображении этих полей
      }
    }
  }
}
