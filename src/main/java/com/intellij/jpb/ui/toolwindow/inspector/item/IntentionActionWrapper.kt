/*
 * Presents an IntentionAction as an ordinary AnAction whose text is read lazily from the
 * intention. update shows and enables it only when the intention reports itself available for the
 * selected text editor and its PSI file. actionPerformed runs the intention in a command named
 * after its text, inside a write action when the intention asks to start in one.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiManager
import javax.swing.Icon

open class IntentionActionWrapper(private val intentionAction: IntentionAction, icon: Icon? = null) : AnAction({intentionAction.text}, icon) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return
        // The PSI file is null when the editor is not an EditorImpl or has no virtual file, and it
        // is passed to the intention as null.
        val file = (editor as? EditorImpl)?.virtualFile?.run { PsiManager.getInstance(project).findFile(this) }
        CommandProcessor.getInstance().executeCommand(project, {
            if (intentionAction.startInWriteAction()) WriteAction.run<RuntimeException> { intentionAction.invoke(project, editor, file) }
            else intentionAction.invoke(project, editor, file)
        }, intentionAction.text, null)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        // Runs update on a background thread.
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        // Without a project or selected editor, update returns early and leaves the presentation
        // unchanged.
        val project = e.project ?: return
        val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return
        e.presentation.setEnabledAndVisible(intentionAction.isAvailable(project, editor, (editor as? EditorImpl)?.virtualFile?.run { PsiManager.getInstance(project).findFile(this) }))
    }
}
