/*
 * Puts a palette item in the rename category, with the rename-column icon, that opens a
 * RenameColumnDialog. The class is open so other items can build on it.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class RenameColumnItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_RENAME, LiquibaseCommonIcons.RenameColumn) {

  /**
   * The declared return type is RenameColumnDialog, so an override may return a subclass of that
   * dialog.
   */
  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): RenameColumnDialog {
    return RenameColumnDialog(project, dbChangeLog)
  }

  override fun getCaption(): String {
    return LiquibaseResourceBundle.message("column")
  }
}
