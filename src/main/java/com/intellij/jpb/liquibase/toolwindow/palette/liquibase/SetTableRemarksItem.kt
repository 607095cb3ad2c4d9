/*
 * Palette entry in the other category that, when asked for a dialog, builds a
 * SetTableRemarksDialog for the given project and changelog, and takes its caption from the
 * bundle's set.table.remarks message.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class SetTableRemarksItem: LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY, LiquibaseCommonIcons.RenameTable) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
        SetTableRemarksDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("set.table.remarks")
}
