/*
 * Puts a custom-change entry in the palette's other category under the custom.change caption.
 * Choosing it opens a CustomChangeDialog for the given project and changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

class CustomChangeItem : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog) = CustomChangeDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("custom.change")
}
