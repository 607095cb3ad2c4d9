/*
 * Puts a delete entry in the palette's other category. It is open so it can be subclassed, and it
 * opens a DeleteDialog for the given project and changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DeleteItem : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog) = DeleteDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("delete")
}
