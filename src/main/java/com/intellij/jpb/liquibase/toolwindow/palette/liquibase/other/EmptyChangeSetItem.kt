/*
 * Puts an empty-changeSet entry, shown with the changeset icon, in the palette's other category.
 * Choosing it opens an EmptyChangeSetDialog for the given project and changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetItem
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

class EmptyChangeSetItem : LiquibaseChangeSetItem(ItemComponentsStore.OTHER_CATEGORY, LiquibaseCommonIcons.Changeset) {
    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog) = EmptyChangeSetDialog(project, dbChangeLog)

    override fun getCaption(): String = LiquibaseResourceBundle.message("empty.changeSet")
}
