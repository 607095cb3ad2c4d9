/*
 * Puts the foreign key constraint entry into the Liquibase add palette group with the
 * create-constraint icon. It opens AddForeignKeyConstraintDialog for the chosen changelog and
 * takes its caption from the resource bundle.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AddForeignKeyConstraintItem : LiquibaseChangeSetItem(
    ItemComponentsStore.LIQUIBASE_ADD,
    LiquibaseCommonIcons.CreateConstraint
) {
    /**
     * A new dialog is built on every call, so no form state carries over from one use to the next.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return AddForeignKeyConstraintDialog(project, dbChangeLog)
    }

    override fun getCaption(): String = LiquibaseResourceBundle.message("foreign.key.constraint")
}
