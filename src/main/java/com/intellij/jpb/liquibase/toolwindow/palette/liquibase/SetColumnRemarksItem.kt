/*
 * Palette entry in the other category, shown with the RenameColumn icon, that opens a
 * SetColumnRemarksDialog and takes its caption from the resource bundle.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class SetColumnRemarksItem :
    LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY, LiquibaseCommonIcons.RenameColumn) {

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return SetColumnRemarksDialog(project, dbChangeLog)
    }

    override fun getCaption(): String = LiquibaseResourceBundle.message("set.column.remarks")
}
