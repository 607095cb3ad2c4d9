/*
 * A palette entry in the Liquibase create category, captioned with the "view" message, whose
 * dialog factory returns a new CreateViewDialog for the given project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

class CreateViewItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_CREATE) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
        CreateViewDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("view")
}
