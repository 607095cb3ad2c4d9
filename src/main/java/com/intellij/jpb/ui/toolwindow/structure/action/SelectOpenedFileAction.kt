/*
 * Shows the file open in the active editor inside the JPA structure tree. The update step makes
 * the action visible only in a fixed list of places. The perform step resolves the first selected
 * editor file to PSI and brings the structure view forward, either as its own tool window or as a
 * tab of the main one. It then asks the project view pane to select the element. A project-wide
 * flag is raised for the length of that selection and lowered when the selection callback
 * finishes.
 */
package com.intellij.jpb.ui.toolwindow.structure.action

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpa.jpb.model.core.ProjectStateManger
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager

class SelectOpenedFileAction : JpbProjectAction(), DumbAware, InspectorAction {

    override fun customUpdate(e: AnActionEvent, project: Project) {
        // Visibility depends only on the event's place string; from any place not listed here the
        // action is hidden and disabled.
        e.presentation.setEnabledAndVisible(isActionInPlace(e, "JpaStructureToolBar")
                || isActionInPlace(e, "GoToAction")
                || isActionInPlace(e, "keyboard shortcut")
                || isActionInPlace(e, "ICON_NAVIGATION_SECONDARY_BUTTON")
                || isActionInPlace(e, "TopPropertiesPanelActions")
                || isActionInPlace(e, "EditorToolbar")
        )
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        // Only the first selected editor file is used; with no open editor, or a file without PSI,
        // the action does nothing.
        val selectedFile = FileEditorManager.getInstance(project).selectedFiles.firstOrNull() ?: return
        val selectedPsiFile = PsiManager.getInstance(project).findFile(selectedFile) ?: return

        val toolWindowManager = JpaToolWindowManager.getInstance(project)
        val viewPane = toolWindowManager.getProjectViewPane() ?: return

        val jpaToolWindowWrapper = JpaToolWindowManager.getToolWindow(project) ?: return
        val structureContent = jpaToolWindowWrapper.getStructureContentAnywhere() ?: return

        // Prefer the first class of a Java file, falling back to the file itself
        val psiItem = when (selectedPsiFile) {
            is PsiJavaFile -> HPsiUtil.getFirstClass(selectedPsiFile) ?: selectedPsiFile
            else -> selectedPsiFile
        }

        // The structure view is either a separate tool window or a content tab of the main tool
        // window, so the way it is shown differs.
        if (JpaToolWindowStateManager.getInstance().currentState.isStructureSeparateToolWindow()) {
            jpaToolWindowWrapper.structureToolWindow?.show()
        } else {
            jpaToolWindowWrapper.toolWindow.contentManager.setSelectedContent(structureContent.first)
            jpaToolWindowWrapper.toolWindow.show()
        }

        val projectStateManager = ProjectStateManger.getInstance(project)
        // The flag is set before selectCB and cleared in doWhenProcessed, so it covers the whole
        // asynchronous selection whether it completes or is rejected.
        projectStateManager.setSelectFileInTree(true)
        viewPane.selectCB(psiItem, selectedFile, false)
            .doWhenProcessed {
                projectStateManager.setSelectFileInTree(false)
            }
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    /**
     * Lists the inspector model classes this InspectorAction accepts: the entity inspector model
     * and RepositoryPsi.
     */
    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> {
        return listOf(EntityItem.EntityInspectorModel::class.java, RepositoryPsi::class.java)
    }

    companion object { const val ID = "JpbSelectInStructureView" }
}
