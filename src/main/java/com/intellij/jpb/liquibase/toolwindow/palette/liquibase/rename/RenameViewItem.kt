/*
 * Palette entry under LIQUIBASE_RENAME with the "view" caption that opens a new RenameViewDialog
 * for the given project and changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class RenameViewItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_RENAME) {

    /**
     * The inferred return type is the concrete RenameViewDialog, and each call builds a new one.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog) = RenameViewDialog(project, dbChangeLog)

    override fun getCaption() = LiquibaseResourceBundle.message("view")

}
