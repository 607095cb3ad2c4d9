/*
 * Opens the editor for a custom data store selected in the structure tree. customUpdate shows the
 * action only for a DataSourceSection node that holds a CustomDataStore. doActionPerformed checks
 * both conditions again before passing the store to DataStoreManagerExtension.editDataStore.
 */
package com.intellij.jpb.action.creation.ds

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension
import com.intellij.jpb.ui.toolwindow.structure.node2.DataSourceSection
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

open class EditDataStoreAction : JpbProjectAction() {

    init {
        templatePresentation.icon = AllIcons.Actions.Edit
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        // The safe casts return on a mismatch instead of throwing, so a selection that no longer
        // fits is ignored.
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE) as? DataSourceSection ?: return
        val dataStore = selectedNode.dataStore as? CustomDataStore ?: return
        DataStoreManagerExtension.getInstance().editDataStore(project, dataStore)
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)
        val selectedDataSourceNode =
            selectedNode is DataSourceSection && selectedNode.dataStore is CustomDataStore
        // For any other node, or when no node is selected, the action is hidden rather than just
        // disabled.
        e.presentation.setEnabledAndVisible(selectedDataSourceNode)
    }


}
