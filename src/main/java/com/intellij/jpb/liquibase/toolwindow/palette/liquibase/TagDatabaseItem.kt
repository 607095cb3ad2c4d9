/*
 * Palette entry in the other category whose dialog is a TagDatabaseDialog for the given project
 * and changelog, captioned with the bundle's tag.database message.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class TagDatabaseItem: LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
        TagDatabaseDialog(project, dbChangeLog)


    override fun getCaption(): String =
        LiquibaseResourceBundle.message("tag.database")
}
