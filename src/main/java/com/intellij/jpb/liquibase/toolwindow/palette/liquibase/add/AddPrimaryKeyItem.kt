/*
 * Palette entry in the Liquibase add group that opens an AddPrimaryKeyDialog for the given
 * changelog, shown with the constraint icon and the primary-key caption from the resource bundle,
 * like the not-null constraint entry.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AddPrimaryKeyItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_ADD, LiquibaseCommonIcons.CreateConstraint) {
  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog = AddPrimaryKeyDialog(project, dbChangeLog)

  override fun getCaption(): String = LiquibaseResourceBundle.message("primary.key")
}
