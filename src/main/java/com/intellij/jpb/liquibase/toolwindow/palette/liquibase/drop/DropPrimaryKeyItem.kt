/*
 * Registers the primary-key entry in the Liquibase drop group of the palette, shown with the
 * drop-constraint icon and a caption read from the resource bundle. Its factory method returns a
 * new DropPrimaryKeyDialog for the given project and change log on each call.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropPrimaryKeyItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP, LiquibaseCommonIcons.DropConstraint) {

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
    DropPrimaryKeyDialog(project, dbChangeLog)

  override fun getCaption(): String = LiquibaseResourceBundle.message("primary.key")
}
