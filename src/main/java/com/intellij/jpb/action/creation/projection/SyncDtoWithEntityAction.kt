/*
 * Pulls an entity's attributes into the DTO class under the caret, for DTOs whose entity
 * EntityDtoService can find. customUpdate shows the action only in popup menus and, off the event
 * thread via nonBlocking, resolves the selected class and looks up its entity. doActionPerformed
 * repeats those lookups, picks an anchor member near the caret and hands the entity bean to
 * AddAttributesToDtoHandler.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.util.endOffset

internal class SyncDtoWithEntityAction : JpbProjectAction() {
    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun customUpdate(e: AnActionEvent, project: Project) {
        if (!isActionInPlace(e, ActionPlaces.POPUP)) {
            e.presentation.setEnabledAndVisible(false)
            return
        }
        // Visible and enabled only when the selected class maps to an entity; a missing file, text
        // editor or class leaves it hidden.
        e.presentation.setEnabledAndVisible(
            nonBlocking {
                getPsiClass(e, project)?.let {
                    EntityDtoService.getInstance(project).findEntityByDtoClass(it)
                } != null
            }.executeSynchronously()
        )
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        val file = e.getData(CommonDataKeys.PSI_FILE) as? PsiFile ?: return
        val editor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor ?: return
        val caretOffset = editor.editor.caretModel.offset
        val psiClass = SUastUtils.getSelectedClass(file, editor.editor) ?: return

        // The anchor is the first field ending after the caret, e.g. fields ending at 40 and 90
        // with the caret at 55 give the second field. Interfaces fall back to the first method
        // ending after the caret; otherwise it is null.
        val lastField = psiClass.fields.firstOrNull { it.endOffset > caretOffset } ?: if (psiClass.isInterface)
            psiClass.methods.firstOrNull { it.endOffset > caretOffset } else null

        // Looked up again because perform runs separately from the update check; with no entity
        // nothing happens.
        val entityPsiClass = EntityDtoService.getInstance(project).findEntityByDtoClass(psiClass) ?: return

        val entity = PojoBeanFactory.getBean(entityPsiClass)
        AddAttributesToDtoHandler.getInstance(project)
            .addAttributesToDto(file.containingDirectory, entity, psiClass, null, lastField)
    }

    private fun getPsiClass(e: AnActionEvent, project: Project): PsiClass? {
        val file = e.getData(CommonDataKeys.PSI_FILE) as? PsiFile ?: return null
        val editor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor ?: return null
        return SUastUtils.getSelectedClass(file, editor.editor)
    }
}
