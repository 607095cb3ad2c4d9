/*
 * Opens the persistence unit editor dialog on the unit of the selected PersistenceUnitSection
 * node. It reuses the element-creation base action only to trigger the dialog; editing happens
 * inside the dialog, and no elements are ever returned.
 */
package com.intellij.jpb.action.persistenceunit

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.ui.entity.PersistenceUnitEditorDialog
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitSection
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

class EditPersistenceUnitAction : JpbElementCreationAction() {

    companion object {
        const val ID = "JpbEditPersistenceUnit"
    }

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        val selectedNode = event.getData(StructureKeys.STRUCTURE_NODE)
        // Without a PersistenceUnitSection selection no dialog is shown.
        if (selectedNode !is PersistenceUnitSection) {
            return arrayOf()
        }
        PersistenceUnitEditorDialog(project, selectedNode.persistenceUnit).show()
        return arrayOf()
    }

    /**
     * Visibility outside an IDE view uses the same node-type test that createElements repeats as
     * its guard.
     */
    override fun isNonIdeaViewVisibleAction(e: AnActionEvent): Boolean {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)
        return selectedNode is PersistenceUnitSection
    }
}
