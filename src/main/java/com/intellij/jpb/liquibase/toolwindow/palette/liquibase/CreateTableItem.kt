/*
 * Palette entry for table creation. It opens a CreateTableDialog with default options and is
 * captioned with the bundle's table message.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class CreateTableItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_CREATE, LiquibaseCommonIcons.CreateTable) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        // Relies on the default isAllowDbTypeNull of true, so the database type may stay empty and
        // the bare createTable fallback applies.
        return CreateTableDialog(project, dbChangeLog)
    }

    override fun getCaption(): String = LiquibaseResourceBundle.message("table")
}
