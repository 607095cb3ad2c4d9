/*
 * Adds the changelog property entry to the Liquibase palette under the other category. Its caption
 * comes from the resource bundle, and choosing it opens a PropertyDialog for the given project and
 * target changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

class PropertyItem : LiquibaseItem<LiquibaseDialog>(ItemComponentsStore.OTHER_CATEGORY) {
    override fun getCaption() = LiquibaseResourceBundle.message("property")

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog) =
        PropertyDialog(project, dbChangeLog)
}
