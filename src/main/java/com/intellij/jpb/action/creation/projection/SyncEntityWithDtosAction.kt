/*
 * Copies attributes from an entity's DTOs and projections back into the entity. customUpdate
 * enables it only in popup menus or the "TopPropertiesPanelActions" place, and only when the
 * selected class is an entity, checked off the event thread via nonBlocking. doActionPerformed
 * checks the DTO_AND_MAPPER licence and resolves the file and class. When DTOs exist it runs
 * AddAttributesFromDtoHandler at once; otherwise it offers to create a DTO and runs the handler
 * only after that dialog is confirmed.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilBase

internal class SyncEntityWithDtosAction : JpbProjectAction(), InspectorAction {
    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun customUpdate(e: AnActionEvent, project: Project) {
        // Hidden everywhere except popup menus and the "TopPropertiesPanelActions" place.
        if (!isActionInPlace(e, ActionPlaces.POPUP) && !isActionInPlace(e, "TopPropertiesPanelActions")) {
            e.presentation.setEnabledAndVisible(false)
            return
        }
        e.presentation.setEnabledAndVisible(
            nonBlocking {
                val psiClass = getPsiClass(e, project)
                EntityUtil.isEntity(psiClass)
            }.executeSynchronously()
        )
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        // Ends silently when DTO_AND_MAPPER is not licensed for the project.
        if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project)) {
            return
        }

        val file = getFile(e, project) ?: return
        val editor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor ?: return
        val psiClass = SUastUtils.getSelectedClass(file, editor.editor) ?: return

        if (!EntityUtil.isEntity(psiClass)) {
            return
        }

        // A class with no qualified name, such as an anonymous or local class, gives null, which
        // is treated like an empty list and leads to the create prompt.
        val existingDtos = psiClass.qualifiedName?.let {
            EntityDtoService.getInstance(project).getDtosAndProjectionsForEntity(it)
        }

        if (!existingDtos.isNullOrEmpty()) {
            AddAttributesFromDtoHandler.getInstance(project)
                .addAttributesToEntity(file.containingDirectory, EntityPsi.getInstance(psiClass))
        } else {
            // Only a YES answer goes on; NO or closing the prompt ends the action with no change.
            val hasToCreatePojo = Messages.showYesNoDialog(
                JpaBuddyBundle.message("intention.create.dto.confirmation.message"),
                JpaBuddyBundle.message("intention.create.dto.confirmation.title"),
                Messages.getQuestionIcon()
            ) == Messages.YES
            if (hasToCreatePojo) {
                val dialog =
                    DtoDialogProvider.INSTANCE.dtoCreateDialog(project, psiClass.containingFile.containingDirectory) ?: return
                // Preselects the entity as the source class for the new DTO.
                dialog.selectPojoClass(psiClass)

                // Attributes are synced only when the user confirms with OK; cancelling leaves the
                // entity unchanged even if the prompt was answered YES.
                if (dialog.showAndGet()) {
                    AddAttributesFromDtoHandler.getInstance(project)
                        .addAttributesToEntity(file.containingDirectory, EntityPsi.getInstance(psiClass))
                }
            }
        }
    }

    private fun getPsiClass(e: AnActionEvent, project: Project): PsiClass? {
        val editor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor ?: return null
        val file = getFile(e, project) ?: return null
        return SUastUtils.getSelectedClass(file, editor.editor)
    }

    /**
     * Prefers the file from the event context and falls back to the file shown in the selected
     * text editor; null when neither exists.
     */
    private fun getFile(
        e: AnActionEvent,
        project: Project
    ): PsiFile? {
        val editor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor
        return e.getData(CommonDataKeys.PSI_FILE) ?: editor?.let {
            PsiUtilBase.getPsiFileInEditor(it.editor, project)
        }
    }

    /**
     * Declares EntityItem.EntityInspectorModel as the only inspector model type this action
     * accepts.
     */
    override fun getAcceptableModelClasses(): List<Class<EntityItem.EntityInspectorModel>> {
        return listOf(
            EntityItem.EntityInspectorModel::class.java
        )
    }

}
