/*
 * Defines the palette entry for dropping a foreign key constraint. It sits in the LIQUIBASE_DROP
 * group with the DropConstraint icon. Choosing it creates a DropForeignKeyConstraintDialog for the
 * given project and changelog, labelled from the bundle key foreign.key.constraint.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

/**
 * DropNotNullConstraintItem shows this same DropConstraint icon, so only the captions tell the two
 * entries apart.
 */
open class DropForeignKeyConstraintItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP, LiquibaseCommonIcons.DropConstraint) {

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
    return DropForeignKeyConstraintDialog(project, dbChangeLog)
  }

  override fun getCaption(): String {
    return LiquibaseResourceBundle.message("foreign.key.constraint")
  }
}
