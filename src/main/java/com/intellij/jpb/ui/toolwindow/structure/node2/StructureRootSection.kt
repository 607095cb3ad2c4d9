/*
 * Builds the tool window's root section node, whose children are whatever
 * JpaStructureRootSectionProvider.sections returns for the same project.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.openapi.project.Project

class StructureRootSection(
    project: Project
) : HStringSection(project, "JPA Buddy", null) {
    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        return JpaStructureRootSectionProvider.sections(project)
    }
}
