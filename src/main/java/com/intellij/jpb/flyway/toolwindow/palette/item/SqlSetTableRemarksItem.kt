/*
 * Routes the set-table-remarks palette item through the project's SqlItemHelper and builds a
 * SetTableRemarksDialog without change-set fields. initFormBuilder is inherited as is, so no
 * database type is preset.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.SetTableRemarksDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.SetTableRemarksItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class SqlSetTableRemarksItem : SetTableRemarksItem() {

  override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
    // Passes this item, the file and the caret flag to the helper fetched for the project.
    SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
  }

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): SetTableRemarksDialog {
    return object : SetTableRemarksDialog(project, dbChangeLog) {

      /**
       * No super call, so the parent's version of this method never runs here.
       */
      override fun addChangeSetFields(formBuilder: FormBuilder) {
        // нет необходимости в отображении этих полей
      }
    }
  }
}
