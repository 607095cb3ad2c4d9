/*
 * Palette entry in OTHER_CATEGORY that shows the "include all" caption with the caller's icon and
 * opens an IncludeAllDialog for the given project and changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

import javax.swing.Icon

class IncludeAllItem(icon: Icon) : LiquibaseItem<LiquibaseDialog>(ItemComponentsStore.OTHER_CATEGORY, icon) {

    /**
     * Each call builds a new dialog, and the return type is narrowed to IncludeAllDialog although
     * the item is typed by LiquibaseDialog.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): IncludeAllDialog {
        return IncludeAllDialog(project, dbChangeLog)
    }

    override fun getCaption() = LiquibaseResourceBundle.message("include.all")

}
