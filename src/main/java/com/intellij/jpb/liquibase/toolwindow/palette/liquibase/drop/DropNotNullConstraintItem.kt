/*
 * Defines the palette entry for dropping a not-null constraint. It sits in the LIQUIBASE_DROP
 * group and opens a DropNotNullConstraintDialog for the current project and changelog.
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
 * It reuses the DropConstraint icon shown by the foreign key item, so only the caption
 * distinguishes them.
 */
open class DropNotNullConstraintItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP, LiquibaseCommonIcons.DropConstraint) {

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
    return DropNotNullConstraintDialog(project, dbChangeLog)
  }

  /**
   * The label comes from the bundle key not.null.constraint.
   */
  override fun getCaption(): String {
    return LiquibaseResourceBundle.message("not.null.constraint")
  }
}
