/*
 * Defines a palette entry in the OTHER_CATEGORY group, shown with the RenameSequence icon and the
 * localized "alter.sequence" caption, whose dialog factory returns a new AlterSequenceDialog for
 * the given project and change log.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AlterSequenceItem : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY, LiquibaseCommonIcons.RenameSequence) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog =
            AlterSequenceDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("alter.sequence")
}
