/*
 * Palette entry in the LIQUIBASE_DROP group, shown with the DropTable icon and the localized
 * "table" caption. Its only job is to hand out the matching dialog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropTableItem: LiquibaseChangeSetItem(
  ItemComponentsStore.LIQUIBASE_DROP,
  LiquibaseCommonIcons.DropTable
) {

  override fun createLiquibaseDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
  ): LiquibaseChangeSetDialog {
    // A new dialog is built on each call, bound to the project and changelog passed in.
    return DropTableDialog(project, dbChangeLog)
  }

  override fun getCaption(): String = LiquibaseResourceBundle.message("table")
}
