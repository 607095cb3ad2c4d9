/*
 * Defines the palette entry for dropping an index. It belongs to the LIQUIBASE_DROP group and uses
 * the DropIndex icon. Choosing it opens a DropIndexDialog for the current project and changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropIndexItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP, LiquibaseCommonIcons.DropIndex) {

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
    return DropIndexDialog(project, dbChangeLog)
  }

  /**
   * The caption comes from the bundle key index.
   */
  override fun getCaption(): String {
    return LiquibaseResourceBundle.message("index")
  }
}
