/*
 * Finds the changelog directory for an action from the structure tree node in the event's data
 * context. Only Liquibase tree nodes supply a directory. Any other selection yields null.
 */
package com.intellij.jpb.liquibase

import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpb.liquibase.toolwindow.structure.node2.liquibase.LiquibaseTreeAdapter
import com.intellij.liquibase.common.ChangelogDirectoryProvider
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory

class JpbChangelogDirectoryProvider : ChangelogDirectoryProvider {
    override fun getChangelogDirectory(project: Project, event: AnActionEvent): PsiDirectory? {
        val selectedNode = event.getData(StructureKeys.STRUCTURE_NODE)
        // A missing node also fails this type check, so no selection gives null too.
        return if (selectedNode is LiquibaseTreeAdapter) {
            selectedNode.changelogDirectory
        } else null
    }
}
