/*
 * Groups the project's custom data stores under a "DB connections" tree node. getChildrenImpl
 * builds one DataSourceSection per store returned by DataSourceLoader, and the node places itself
 * at order 30 among OrderSection nodes.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.openapi.project.Project

class DbConnectionSection(project: Project) : HStringSection(project, "DB connections", JpbIcons.Tree.DataStores),
    OrderSection, DataSourceActionsPlace {

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        return DataSourceLoader
            .getInstance(myProject)
            .getCustomDataStores()
            .asSequence()
            .map { DataSourceSection(myProject, it) }
            .toList()
    }

    override fun getOrder(): Int {
        return 30
    }
}
