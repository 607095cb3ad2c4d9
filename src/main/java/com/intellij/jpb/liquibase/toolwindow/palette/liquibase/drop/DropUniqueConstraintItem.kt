/*
 * Palette entry in the LIQUIBASE_DROP group, with the DropConstraint icon and the
 * "unique.constraint" caption. It opens a DropUniqueConstraintDialog for the given project and
 * changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropUniqueConstraintItem:
  LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP, LiquibaseCommonIcons.DropConstraint) {

  override fun createLiquibaseDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
  ): LiquibaseChangeSetDialog {
    // Each call returns a fresh dialog, so no field state carries over between uses.
    return DropUniqueConstraintDialog(project, dbChangeLog)
  }

  override fun getCaption(): String = LiquibaseResourceBundle.message("unique.constraint")

}
