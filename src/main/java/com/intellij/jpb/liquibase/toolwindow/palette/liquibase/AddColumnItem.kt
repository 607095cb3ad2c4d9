/*
 * Defines a palette entry in the ItemComponentsStore.LIQUIBASE_ADD category, shown with the
 * CreateColumn icon and the localized "column" caption, whose dialog factory opens an
 * AddColumnDialog for a project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AddColumnItem : LiquibaseChangeSetItem(
        ItemComponentsStore.LIQUIBASE_ADD,
        LiquibaseCommonIcons.CreateColumn
) {
    /**
     * Builds a new dialog on each call, so the item keeps no state; the dialog holds the project
     * and change log it edits.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
            AddColumnDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("column")
}
