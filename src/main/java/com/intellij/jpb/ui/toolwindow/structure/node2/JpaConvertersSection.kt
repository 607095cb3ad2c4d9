/*
 * Lists the JPA converters of one persistence unit. On each refresh it picks the search scope from
 * the tool window setting and asks JpaConverterService for the converters in that scope. It keeps
 * the converters whose class lies in one of the unit's packages and wraps each one in a
 * JpaConverterSection.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.jpb.ui.toolwindow.JpbToolWindowState
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope

class JpaConvertersSection(
    project: Project,
    val persistenceUnit: PersistenceUnit
) : HStringSection(
    project,
    "JPA Converters",
    JpbIcons.Jpa.Converter,
) {

    private val toolWindowState = JpbToolWindowState.getInstance(project)
    private val converterService = JpaConverterService.getInstance(project)

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        val scopeProject = GlobalSearchScope.projectScope(myProject)
        // The scope includes libraries only when the library option is on.
        val scope =
            if (toolWindowState.isSearchInLibrariesForStructure) GlobalSearchScope.allScope(myProject) else scopeProject

        return converterService.getConverters(scope)
            .filter { converterModel ->
                persistenceUnit.packages.any list@{ pack ->
                    PersistenceUnitLoader.isSuitableEntityPack(converterModel.typeClass?.qualifiedName, pack)
                }
            }.map {
                // A converter without a type class makes this throw, because JpaConverterSection
                // requires one.
                JpaConverterSection(project!!, it)
            }

    }

    override fun getWeight() = 20
}
