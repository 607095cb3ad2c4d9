/*
 * Palette entry in the other category, captioned from the load.update.data key, that opens a
 * LoadUpdateDataDialog; the override narrows the return type to the update-specific dialog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

class LoadUpdateDataItem : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LoadUpdateDataDialog {
        return LoadUpdateDataDialog(project, dbChangeLog)
    }

    override fun getCaption(): String = LiquibaseResourceBundle.message("load.update.data")
}
