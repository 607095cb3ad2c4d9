/*
 * Registers the procedure entry in the Liquibase drop group of the palette with a bundle caption
 * and no icon argument. Its factory method returns a new DropProcedureDialog for the given project
 * and change log on each call.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropProcedureItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_DROP) {

  override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
    DropProcedureDialog(project, dbChangeLog)

  override fun getCaption(): String = LiquibaseResourceBundle.message("procedure")
}
