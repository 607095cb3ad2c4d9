/*
 * Adds a palette entry in the LIQUIBASE_RENAME group with the rename-sequence icon. Choosing it
 * opens a RenameSequenceDialog for the given change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class RenameSequenceItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_RENAME, LiquibaseCommonIcons.RenameSequence) {
  /**
   * A new dialog is built on each call, so no field state is shared between uses.
   */
  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): RenameSequenceDialog =
    RenameSequenceDialog(project, dbChangeLog)

  override fun getCaption(): String = LiquibaseResourceBundle.message("sequence")

}
