/*
 * Lists the Hibernate custom types that belong to one persistence unit. On each refresh it picks
 * the search scope from the tool window setting and asks HibernateCustomTypeService for all custom
 * types in that scope. It keeps the types whose class lies in one of the unit's packages and turns
 * each one into a plain class node.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ClassTreeNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.jpb.ui.toolwindow.JpbToolWindowState
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope

class HibernateCustomTypesSection(
    project: Project,
    val persistenceUnit: PersistenceUnit
) : HStringSection(
    project,
    "Hibernate Custom Types",
    JpbIcons.Jpa.Converter,
) {
    private val customTypesService = HibernateCustomTypeService.getInstance(project)

    private val toolWindowState = JpbToolWindowState.getInstance(project)
    /**
     * Holds the types kept by the most recent getChildrenImpl call; every call clears it and fills
     * it again.
     */
    private val models = mutableListOf<HibernateCustomTypeModel>()

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        val scopeProject = GlobalSearchScope.projectScope(myProject)
        // Libraries are searched only when the tool window's library option is on; otherwise only
        // the project scope is used.
        val scope =
            if (toolWindowState.isSearchInLibrariesForStructure) GlobalSearchScope.allScope(myProject) else scopeProject

        models.clear()

        // A unit with no packages matches nothing, so the section then has no children.
        models.addAll(
            customTypesService.getAllCustomTypes(scope).filter { converterModel ->
                persistenceUnit.packages.any list@{ pack ->
                    PersistenceUnitLoader.isSuitableEntityPack(converterModel.typeClass?.qualifiedName, pack)
                }
            }
        )

        // Types without a type class are dropped here.
        return models.mapNotNull {
            val clazz = it.typeClass
            clazz?.let { typeClass -> ClassTreeNode(project, typeClass, ViewSettings.DEFAULT) }
        }
    }

    override fun getWeight() = 20
}
