/*
 * Base tree node for one data store: a leaf showing the store's name, location and database icon.
 * On navigation it runs the action registered under DATA_STORE_ACTION_ID, and it reports itself
 * invalid once its store is gone. The constructor, update and isValid all cast the store to
 * AbstractRdbmsStore.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.config.JpbDataSourceConfig
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.action.HActionUtil
import com.intellij.jpb.ui.structure.HSection
import com.intellij.openapi.project.Project

abstract class AbstractDataSourceSection(myProject: Project, val dataStore: DataStore) :
    HSection<Any>(myProject, dataStore.toString()) {

    init {
        val dbProperties = (this.dataStore as AbstractRdbmsStore).dbProperties
        // The icon is derived from the store's database properties; when no icon is found, the
        // template icon is left unchanged.
        JpaUiUtil.getDbPropertiesIcon(dbProperties)?.let { templatePresentation.icon = it }
    }

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        return emptyList()
    }

    override fun update(presentation: PresentationData) {
        presentation.presentableText = dataStore.name
        presentation.locationString = (dataStore as AbstractRdbmsStore).locationString
    }

    override fun navigate(requestFocus: Boolean) {
        // Only custom stores trigger the action; canNavigate returns true for every store, so for
        // other stores navigation does nothing.
        if (dataStore !is CustomDataStore) return
        HActionUtil.tryToExecuteAction(DATA_STORE_ACTION_ID, javaClass.simpleName, true)
    }

    override fun canNavigate(): Boolean {
        return true
    }

    override fun expandOnDoubleClick(): Boolean {
        return false
    }

    override fun isValid(): Boolean {
        if (dataStore is CustomDataStore) {
            // A custom store counts as valid only while its id is still listed among the project's
            // configured custom data sources, so removing it from the config invalidates this
            // node.
            val dataStoresIds = JpbDataSourceConfig
                .getInstance(project)
                .customDataSources
                .asSequence()
                .map { it.id }

            return (dataStore as CustomDataStore).id in dataStoresIds.toSet()
        }
        return (dataStore as AbstractRdbmsStore).isValid
    }

    companion object {
        const val DATA_STORE_ACTION_ID = "com.intellij.jpb.editCustomDataSource"
    }
}
