/*
 * Lets plugins contribute top-level JPA structure sections through the com.intellij.jpb.structure
 * extension point.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface JpaStructureRootSectionProvider {
    fun sections(project: Project): Collection<AbstractTreeNode<*>>

    companion object {
        private const val EP_NAME = "com.intellij.jpb.structure"

        val EP = ExtensionPointName.create<JpaStructureRootSectionProvider>(EP_NAME)

        // Concatenates the sections of every registered provider, in extension list order.
        fun sections(project: Project): Collection<AbstractTreeNode<*>> {
            return EP.extensionList.flatMap { it.sections(project) }
        }
    }

}
