/*
 * Resolves action context from the node selected in the JPA structure view, read from the event
 * under StructureKeys.STRUCTURE_NODE. Each getter checks the node's section type and returns the
 * model object that section holds. When the type does not match, the data store lookup falls back
 * to the default provider, while the other getters return null. The directory lookup maps a
 * persistence unit's packages to source directories.
 */
package com.intellij.jpb.action.creation

import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.action.creation.DefaultEventDataProvider
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.jpb.ui.toolwindow.structure.node2.DataSourceSection
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaEntitySection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitSection
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScopesCore

class JpbStructureEventDataProvider : DefaultEventDataProvider() {

    override fun getRdbmsDataStore(event: AnActionEvent): AbstractRdbmsStore? {
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        return if (node is DataSourceSection) {
            // A data source whose store is not relational yields null here instead of falling
            // back.
            node.dataStore as? AbstractRdbmsStore
        } else {
            null
        }
    }

    override fun getDataStore(event: AnActionEvent): DataStore? {
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        return if (node is DataSourceSection) {
            node.dataStore
        } else {
            // Unlike the other getters, a node that is not a data source defers to the default
            // lookup.
            super.getDataStore(event)
        }
    }

    override fun getEntityPsi(event: AnActionEvent): EntityPsi? {
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        return if (node is JpaEntitySection) {
            node.entity
        } else {
            null
        }
    }

    override fun getPersistenceUnit(event: AnActionEvent): PersistenceUnit? {
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        return if (node is PersistenceUnitSection) {
            node.persistenceUnit
        } else {
            null
        }
    }

    override fun getPsiDirectory(event: AnActionEvent): PsiDirectory? {
        val project = event.project ?: return null
        val helper = SearchHelper.getInstance(project)
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        // Only a persistence unit section can supply packages, so any other selection gives no
        // directory.
        if (node !is PersistenceUnitSection) return null

        val persistenceUnit = node.persistenceUnit ?: return null
        val packages = persistenceUnit.packages ?: return null
        // Packages are tried in order and the first that resolves wins; for example a.b.model
        // becomes a/b/model, searched in production sources first and then in test sources.
        for (packageName in packages) {
            val directory = helper.findDirectory(
                packageName.replace(".", "/"),
                GlobalSearchScopesCore.projectProductionScope(project)
            ) ?: helper.findDirectory(
                packageName.replace(".", "/"),
                GlobalSearchScopesCore.projectTestScope(project)
            )
            if (directory != null) return directory
        }
        // Reached when the unit lists no packages or none of them has a directory in either scope.
        return null
    }

    override fun isGlobalActionPlace(event: AnActionEvent): Boolean {
        // True when the event's place matches the structure toolbar identifier, as checked by
        // ActionUtils.
        return ActionUtils.isActionInPlace(event, "JpaStructureToolBar")
    }
}
