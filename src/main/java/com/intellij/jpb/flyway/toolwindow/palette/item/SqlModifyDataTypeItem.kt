/*
 * Routes the modify-data-type palette item through the project's SqlItemHelper and builds a
 * ModifyDataTypeDialog without change-set fields. initFormBuilder is inherited unchanged, so the
 * database type is not preset here.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.ModifyDataTypeDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.ModifyDataTypeItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class SqlModifyDataTypeItem : ModifyDataTypeItem() {

  override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
    // Delegates with this item, the file and the caret flag; the helper is fetched per project on
    // each call.
    SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
  }

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): ModifyDataTypeDialog {
    return object : ModifyDataTypeDialog(project, dbChangeLog) {

      /**
       * Empty and never calls super, so the parent's version has no effect on this dialog's form.
       */
      override fun addChangeSetFields(formBuilder: FormBuilder) {
        // нет необходимости в отображении этих полей
      }
    }
  }
}
