/*
 * Palette entry in the Liquibase add group, shown with the constraint icon. Choosing it opens an
 * AddUniqueConstraintDialog for the given project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AddUniqueConstraintItem : LiquibaseChangeSetItem(ItemComponentsStore.LIQUIBASE_ADD, LiquibaseCommonIcons.CreateConstraint) {

    /**
     * A new dialog is built on each call, so no form input carries over from an earlier use.
     */
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return AddUniqueConstraintDialog(project, dbChangeLog)
    }

    /**
     * The caption text comes from the resource bundle entry for a unique constraint.
     */
    override fun getCaption(): String {
        return LiquibaseResourceBundle.message("unique.constraint")
    }
}
