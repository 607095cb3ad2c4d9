/*
 * Adds a palette entry to the Liquibase create group with the create-sequence icon. Choosing it
 * opens a CreateSequenceDialog for the given project and changelog, and its caption comes from the
 * resource bundle key "sequence".
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class CreateSequenceItem : LiquibaseChangeSetItem(
    ItemComponentsStore.LIQUIBASE_CREATE,
    LiquibaseCommonIcons.CreateSequence
) {
    override fun createLiquibaseDialog(
        project: Project,
        dbChangeLog: DatabaseChangeLog
    ): LiquibaseChangeSetDialog {
        // Each call builds a new dialog, so the sequence list and fields start empty every time.
        return CreateSequenceDialog(project, dbChangeLog)
    }

    override fun getCaption(): String {
        return LiquibaseResourceBundle.message("sequence")
    }
}
