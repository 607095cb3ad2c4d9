/*
 * Links the palette's add group to the auto-increment dialog, using the tag icon that
 * LiquibaseChangeSetItem takes by default and a caption from the Liquibase bundle.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

/** Palette entry in the LIQUIBASE_ADD group that opens AddAutoIncrementDialog. */
class AddAutoIncrementItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_ADD) {
    /**
     * A fresh dialog is built on every call, so field values never carry over from an earlier use.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog = AddAutoIncrementDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("auto.increment")
}
