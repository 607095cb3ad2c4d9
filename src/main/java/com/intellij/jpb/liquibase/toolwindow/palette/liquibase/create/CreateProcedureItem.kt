/*
 * Registers a palette entry in the LIQUIBASE_CREATE group whose caption comes from the "procedure"
 * resource key. When invoked for a change log, it opens a new CreateProcedureDialog bound to that
 * project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

/**
 * @see CreateProcedureDialog
 */
class CreateProcedureItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_CREATE) {

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
            CreateProcedureDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("procedure")
}
