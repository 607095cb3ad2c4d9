/*
 * Inspector action that removes a Liquibase XML tag, offered only for the Liquibase XML tag
 * inspector model. It deletes the PSI element from the event inside an undoable write command. It
 * then moves the caret in the selected text editor to a neighbouring tag, so editing continues
 * where the tag was.
 */
package com.intellij.jpb.liquibase.action

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag

class DeleteTagAction : AnAction(JpaBuddyBundle.message("action.delete.tag.text"), null, AllIcons.Diff.Remove), InspectorAction {

    /**
     * Update runs on a background thread, and it only reads the data context.
     */
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun actionPerformed(e: AnActionEvent) {
        val psiElement = e.getData(CommonDataKeys.PSI_ELEMENT)
        // The siblings are captured before deletion, because they are no longer reachable from the
        // element once it has been deleted. `XmlTag` siblings are used so that whitespace and text
        // nodes are skipped.
        var next = PsiTreeUtil.getNextSiblingOfType(psiElement, XmlTag::class.java)
        var prev = PsiTreeUtil.getPrevSiblingOfType(psiElement, XmlTag::class.java)

        WriteCommandAction.runWriteCommandAction(e.project) {
            psiElement?.delete()
        }


        // With no project, or when the selected editor is not a text editor, the action stops
        // after the deletion without moving the caret.
        val editor = e.project?.let {
            FileEditorManager.getInstance(it).selectedEditor
        } as? TextEditor ?: return
        // The next tag is preferred, with the caret placed at its start. Otherwise the caret goes
        // to the end of the previous tag. With no sibling tags, the caret stays where it is.
        if (next != null)
            editor.editor.caretModel.moveToOffset(next.textRange.startOffset)
        else if (prev != null)
            editor.editor.caretModel.moveToOffset(prev.textRange.endOffset)
    }

    override fun update(e: AnActionEvent) {
        e.presentation.isEnabledAndVisible = e.getData(CommonDataKeys.PSI_ELEMENT) != null
    }

    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> =
        listOf(LiquibaseXmlTagInspectorModel::class.java)
}
