/*
 * Builds the children of one persistence unit node in the structure tree: a Hibernate custom types
 * section, a JPA converters section, and one section per entity that belongs to the unit. Entities
 * come from the entity index, in a scope chosen by the tool window's library setting. An entity
 * counts as "scanned" when it falls under one of the unit's packages, or as "added" when its
 * qualified name is listed in the unit's entities. While the children are computed, packages that
 * matched no entity are checked, and the node's own presentation is switched to error styling if
 * any of them cannot be found.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.structure.HSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.jpb.ui.toolwindow.JpbToolWindowState
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

/**
 * Represents PersistenceUnit inner nodes, such as class entities, hibernate types, converters, etc.
 */
open class PersistenceUnitSection(project: Project, val persistenceUnit: PersistenceUnit, viewSetting: ViewSettings = ViewSettings
    .DEFAULT) : HSection<PersistenceUnit>(project, persistenceUnit, viewSetting), OrderSection {

    private val toolWindowState: JpbToolWindowState = JpbToolWindowState.getInstance(project)
    private val entitySearch: EntitySearch = EntitySearch.getInstance(project)

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        // Only the entity list is deduplicated, because the call chain binds tighter than the plus
        // sign; the two fixed sections are always listed first.
        return listOf(
            HibernateCustomTypesSection(project!!, persistenceUnit),
            JpaConvertersSection(project!!, persistenceUnit)
        ) + getEntitySection()
            .distinct()
            .toList()
    }

    private fun getEntitySection(): List<JpaEntitySection> {
        // All scope includes library classes, so library entities appear only when the tool window
        // option is on.
        val libraryScope = if (toolWindowState.isSearchInLibrariesForStructure) {
            GlobalSearchScope.allScope(myProject)
        } else {
            GlobalSearchScope.projectScope(myProject)
        }
        val entities = entitySearch.getEntities(libraryScope).toList()
        val scannedEntities = mutableListOf<PsiClass>()
        val addedEntities = mutableListOf<PsiClass>()
        // Starts with every package of the unit. Each package that matches an entity is removed,
        // so whatever is left has matched none.
        val emptyPackages = persistenceUnit.packages.toMutableSet()
        // For each entity, only the first matching package in the unit's list is removed from the
        // leftover set.
        entities.forEach { entity ->
            val entityPackage = persistenceUnit.packages.firstOrNull() { packagePath: String ->
                PersistenceUnitLoader.isSuitableEntityPack(entity.qualifiedName, packagePath)
            }

            if (entityPackage != null) {
                scannedEntities.add(entity)
                emptyPackages.remove(entityPackage)
            } else {
                // An entity that is under a listed package and is also named explicitly is shown
                // only once, as scanned. An entity that matches neither rule is dropped.
                if (persistenceUnit.entities.any { entity.qualifiedName == it }) {
                    addedEntities.add(entity)
                }
            }
        }
        checkEmptyPackages(emptyPackages)
        val addedEntitySection = addedEntities.map { entity ->
            JpaEntitySection(myProject, EntityPsi.getInstance(entity))
        }
        val scannedEntitySections = scannedEntities.map { entity ->
            JpaEntitySection(myProject, EntityPsi.getInstance(entity), scanned = true)
        }
        // Explicitly listed entities come before scanned ones.
        return addedEntitySection + scannedEntitySections
    }

    /**
     * For example, with packages com.a and com.b and entities only in com.a, the set is {com.b}.
     * The node is marked only if com.b does not resolve to a package. An empty set, or a set of
     * existing packages, leaves the presentation untouched.
     */
    private fun checkEmptyPackages(packages: Set<String>) {
        if (packages.isEmpty()) {
            return
        }

        val javaPsiFacade = JavaPsiFacade.getInstance(project)
        val allPackagesExist = packages.all {
            javaPsiFacade.findPackage(it) != null
        }
        if (allPackagesExist) {
            return
        }

        presentation.setAttributesKey(TextAttributesKey.createTextAttributesKey("ERRORS_ATTRIBUTES"))
        presentation.tooltip = JpaBuddyBundle.message("tree.persistence.units.missing.package.tooltip")
    }

    /**
     * Children are not built in dumb mode, since the entity lookup goes through the index-backed
     * EntitySearch.
     */
    override fun isProcessChildrenInDumb(): Boolean = false

    override fun update(presentation: PresentationData) {
        presentation.presentableText = persistenceUnit.name
        presentation.setIcon(JpbIcons.Persistence.Unit)
    }

    override fun getOrder(): Int {
        return 10
    }
}
