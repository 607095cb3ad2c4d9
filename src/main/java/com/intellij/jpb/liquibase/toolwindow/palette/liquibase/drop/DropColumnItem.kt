/*
 * A palette entry in the Liquibase drop category with the DropColumn icon and the "column"
 * caption. Its factory returns a new DropColumnDialog for the given project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropColumnItem : LiquibaseChangeSetItem(
    category = ItemComponentsStore.LIQUIBASE_DROP,
    icon = LiquibaseCommonIcons.DropColumn,
) {
    /**
     * A new dialog is made on each call, so column selections are never reused.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
        DropColumnDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("column")
}
