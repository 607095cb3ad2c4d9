/*
 * Provides the root "Persistence units" node, which has one PersistenceUnitSection child for each
 * unit reported by the project's PersistenceUnitLoader, in the loader's order.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.openapi.project.Project

/**
 * Represents root node for persistence units.
 */
class PersistenceUnitsSection(
    project: Project,
) : HStringSection(project, "Persistence units", JpbIcons.Persistence.Unit), OrderSection {

    private val persistenceUnitLoader: PersistenceUnitLoader = PersistenceUnitLoader.getInstance(project)


    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        // The return inside the lambda is non-local: if the project is null, getChildrenImpl
        // returns an empty list instead of a partial one.
        return persistenceUnitLoader.persistenceUnits.map { PersistenceUnitSection(project ?: return listOf(), it) }
    }

    override fun getOrder(): Int {
        return 10
    }
}
