/*
 * Supplies exactly one root-level section, a PersistenceUnitsSection for the given project, as one
 * of the JpaStructureRootSectionProvider implementations.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2.providers

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaStructureRootSectionProvider
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection
import com.intellij.openapi.project.Project

class PersistenceUnitSectionProvider : JpaStructureRootSectionProvider {
    /**
     * Creates a new node on every call; nothing is cached between calls.
     */
    override fun sections(project: Project): Collection<AbstractTreeNode<*>> {
        return listOf(PersistenceUnitsSection(project))
    }
}
