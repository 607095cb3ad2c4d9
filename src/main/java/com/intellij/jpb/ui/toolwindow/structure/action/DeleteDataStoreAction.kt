/*
 * Deletes a user-defined data store from the structure tree. The action takes over the IDE's
 * Delete shortcut and shows itself only when the selected structure node is a DataSourceSection
 * holding a CustomDataStore. When run, it checks the node again and passes the store to
 * DataStoreManagerExtension for removal.
 */
package com.intellij.jpb.ui.toolwindow.structure.action

import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension
import com.intellij.jpb.ui.toolwindow.structure.node2.DataSourceSection
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.project.Project

/**
 * Delete custom data source action
 */
class DeleteDataStoreAction : JpbProjectAction() {
    init {
        // Copies the shortcut set bound to the IDE's standard Delete action, so the same keys
        // trigger this action.
        registerCustomShortcutSet(ActionManager.getInstance().getAction(IdeActions.ACTION_DELETE).shortcutSet, null)
    }
    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE) as? DataSourceSection ?: return
        // Stores that are not CustomDataStore instances are ignored without feedback, matching the
        // visibility check in customUpdate.
        val dataStore = selectedNode.dataStore as? CustomDataStore ?: return
        DataStoreManagerExtension.getInstance().deleteDataStore(project, dataStore)
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)
        e.presentation.setEnabledAndVisible(selectedNode is DataSourceSection && selectedNode.dataStore is CustomDataStore)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    companion object { const val ID = "JpbDeleteDataStore" }
}
