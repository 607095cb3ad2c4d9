/*
 * Defines the palette entry for dropping a column default value in a Liquibase changelog. It
 * registers under the LIQUIBASE_DROP group and, when chosen, opens a DropDefaultValueDialog bound
 * to the project and changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

/**
 * Only the drop group is passed to the superclass, with no icon argument, unlike the sibling drop
 * items.
 */
open class DropDefaultValueItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP) {

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
    return DropDefaultValueDialog(project, dbChangeLog)
  }

  /**
   * The palette label is looked up from the resource bundle key default.value.
   */
  override fun getCaption(): String {
    return LiquibaseResourceBundle.message("default.value")
  }
}
