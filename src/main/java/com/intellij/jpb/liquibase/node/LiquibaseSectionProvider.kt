/*
 * Supplies the Liquibase root section of the JPA structure tree, returning one LiquibaseSection
 * when the project supports Liquibase and an empty list otherwise, so the section is absent in
 * projects without it.
 */
package com.intellij.jpb.liquibase.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpb.liquibase.toolwindow.structure.node2.liquibase.LiquibaseSection
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaStructureRootSectionProvider
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.openapi.project.Project

class LiquibaseSectionProvider : JpaStructureRootSectionProvider {
    override fun sections(project: Project): Collection<AbstractTreeNode<*>> {
        return if (LiquibaseHelper.getInstance(project).isLiquibaseSupported(project)) {
            listOf(LiquibaseSection(project))
        } else {
            listOf()
        }
    }
}
