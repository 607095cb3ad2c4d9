/*
 * Palette entry in the other category, captioned from the load.data key, that opens a
 * LoadDataDialog for the given changelog; the class is open so subclasses can create a different
 * dialog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class LoadDataItem : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LoadDataDialog {
        return LoadDataDialog(project, dbChangeLog)
    }

    override fun getCaption(): String = LiquibaseResourceBundle.message("load.data")
}
