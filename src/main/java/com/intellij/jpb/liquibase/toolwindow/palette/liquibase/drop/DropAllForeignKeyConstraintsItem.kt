/*
 * A palette entry in the Liquibase drop category that shows the DropConstraint icon and the
 * "all.foreign.key.constraints" caption. Its factory returns a DropAllForeignKeyConstraintsDialog
 * built for the given project and change log. It is open, so subclasses can supply a different
 * dialog or caption.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropAllForeignKeyConstraintsItem : LiquibaseChangeSetItem(
    category = ItemComponentsStore.LIQUIBASE_DROP,
    icon = LiquibaseCommonIcons.DropConstraint,
) {
    /**
     * A new dialog is built on each call, so no form state carries over between uses.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
        DropAllForeignKeyConstraintsDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("all.foreign.key.constraints")
}
