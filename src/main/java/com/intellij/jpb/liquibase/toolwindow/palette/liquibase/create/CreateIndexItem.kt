/*
 * Palette entry in the Liquibase create group, shown with the index icon. Choosing it opens a new
 * CreateIndexDialog for the given project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class CreateIndexItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_CREATE, LiquibaseCommonIcons.CreateIndex) {

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return CreateIndexDialog(project, dbChangeLog)
    }

    /**
     * The caption is read from the resource bundle under the index key.
     */
    override fun getCaption(): String {
        return LiquibaseResourceBundle.message("index")
    }
}
