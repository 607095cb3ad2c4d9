/*
 * Palette entry in the other category whose caption comes from the resource bundle and which opens
 * a MergeColumnsDialog for the given project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class MergeColumnsItem : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY) {

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return MergeColumnsDialog(project, dbChangeLog)
    }

    override fun getCaption(): String = LiquibaseResourceBundle.message("merge.columns")
}
