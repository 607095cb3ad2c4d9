/*
 * Deletes the persistence unit behind the selected PersistenceUnitSection node after a yes/no
 * confirmation, handing the removal to PersistenceUnitLoader. customUpdate decides availability
 * from the same data-context node, so the action only shows for a unit section, and never for the
 * unit named "Default". Updates run on a background thread.
 */
package com.intellij.jpb.action.persistenceunit

import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitSection
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

class DeletePersistenceUnitAction : JpbProjectAction() {

    companion object {
        const val ID = "JpbDeletePersistenceUnit"
    }

    init {
        // The action label comes from the resource bundle rather than plugin XML.
        templatePresentation.text = JpaBuddyBundle.message("action.delete.text")
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)
        // Any other node type makes the action a no-op with no dialog.
        if (selectedNode is PersistenceUnitSection) {
            val persistenceUnit = selectedNode.persistenceUnit
            val toDelete = Messages.showYesNoDialog(
                project,
                JpaBuddyBundle.message("delete.db.persistenceUnit", persistenceUnit.name),
                JpaBuddyBundle.message("dialog.title.delete"),
                Messages.getQuestionIcon()
            )
            // Any answer other than YES leaves the unit untouched.
            if (toDelete == Messages.YES) {
                PersistenceUnitLoader.getInstance(project).deletePersistenceUnit(persistenceUnit)
            }
        }
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)
        // The check is an exact, case-sensitive match, so a unit named "default" can still be
        // deleted while "Default" cannot.
        e.presentation.isEnabledAndVisible =
            (selectedNode is PersistenceUnitSection && selectedNode.persistenceUnit.name != "Default")
    }

    /**
     * BGT means customUpdate runs off the UI thread, so it must stay limited to reading
     * data-context values as it does now.
     */
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }
}
