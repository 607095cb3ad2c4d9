/*
 * Palette entry in the LIQUIBASE_DROP group that opens a DropViewDialog for the given project and
 * changelog, captioned with the "view" bundle text. Unlike the table and constraint items, it
 * passes no icon to LiquibaseChangeSetItem.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropViewItem: LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP) {

  override fun createLiquibaseDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
  ): LiquibaseChangeSetDialog {
    return DropViewDialog(project, dbChangeLog)
  }

  override fun getCaption(): String = LiquibaseResourceBundle.message("view")
}
