/*
 * Lets the user create a new persistence unit by opening the persistence unit editor dialog with
 * no existing unit, and limits where the action appears in the structure tool window.
 */
package com.intellij.jpb.action.persistenceunit

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.ui.entity.PersistenceUnitEditorDialog
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaEntitySection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

open class CreatePersistenceUnitAction : JpbElementCreationAction() {

    companion object {
        const val ID = "JpbCreatePersistenceUnit"
    }

    /**
     * The dialog does the creating; an empty array is returned after show() returns, so no PSI
     * elements are handed back to the base creation action, and the directory argument is not
     * used.
     */
    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement>? {
        val persistenceUnitEditorDialog = PersistenceUnitEditorDialog(project)
        persistenceUnitEditorDialog.show()
        return arrayOf()
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)
        // Enabled and visible when invoked from the "JpaStructureToolBar" place or when the
        // selected node is either section type; any other node hides and disables it.
        e.presentation.isEnabledAndVisible =
            isActionInPlace(e, "JpaStructureToolBar") ||
                selectedNode is PersistenceUnitsSection ||
                selectedNode is JpaEntitySection
    }
}
