package com.intellij.jpb.action

import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project

/**
 * DumbAware keeps this action available while indexing is in progress.
 */
internal class ShowInspectorPopup : JpbProjectAction(), DumbAware {
    companion object {
        const val PLACE = "ProModePopup"
        const val ID = "JpbShowInspectorPopup"
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        // The action does nothing unless the selected text editor is an EditorImpl.
        val editor = FileEditorManager.getInstance(project).selectedTextEditor as? EditorImpl ?: return
        showInspectorPopup(editor, project)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }
}
