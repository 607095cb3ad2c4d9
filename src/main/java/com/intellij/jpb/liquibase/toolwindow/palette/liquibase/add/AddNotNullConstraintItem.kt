/*
 * Palette entry in the Liquibase add group that opens an AddNotNullConstraintDialog for the given
 * changelog. It shows the constraint icon and the not-null caption from the resource bundle, and
 * the base item handles placement and opening.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AddNotNullConstraintItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_ADD, LiquibaseCommonIcons.CreateConstraint) {
  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog = AddNotNullConstraintDialog(project, dbChangeLog)

  override fun getCaption(): String = LiquibaseResourceBundle.message("not.null.constraint")
}
