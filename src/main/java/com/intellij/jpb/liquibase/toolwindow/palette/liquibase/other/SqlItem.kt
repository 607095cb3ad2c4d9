/*
 * Puts a palette item in the other category that opens an SqlDialog for the given project and
 * changelog. The caller supplies the icon, and the caption comes from the "sql" message.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import javax.swing.Icon

class SqlItem(icon: Icon) : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY, icon) {
  /**
   * Each call creates a fresh dialog instance, so no input is shared between uses.
   */
  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): SqlDialog {
    return SqlDialog(project, dbChangeLog)
  }

  override fun getCaption(): String {
    return LiquibaseResourceBundle.message("sql")
  }
}
