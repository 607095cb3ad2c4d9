/*
 * A project service that runs the add-attributes-from-DTO flow. It shows the dialog, then in one
 * write command adds each chosen attribute to the entity class and fills in missing MapStruct
 * mappings from each DTO to the entity, then navigates to the entity. The dialog runs before any
 * write starts, and navigation runs after the command ends.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.generator.InsertPosition
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.util.HEditorUtil
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.util.PsiNavigateUtil

@Service(Service.Level.PROJECT)
class AddAttributesFromDtoHandler {

    fun addAttributesToEntity(directory: PsiDirectory, entity: Entity, dtoClass: PsiClass? = null, selectedField: PsiField? = null) {
        val project = directory.project
        val dialog = AddAttributesFromDtoDialog(project, directory, entity, dtoClass, selectedField)
        // Cancelling the dialog ends the flow with no edits.
        if (!dialog.showAndGet()) return
        val result = dialog.buildModel()
        // If the entity has no PSI class, the user's choices are dropped after the dialog closes.
        val psiClass = entity.psiClass ?: return
        val containingFile = psiClass.containingFile
        // All models are written in one command on the entity's file, so the whole change undoes
        // as one step.
        WriteCommandAction.writeCommandAction(project, containingFile)
            .withGroupId("Studio entity properties editor's write action")
            .run<RuntimeException> {
                result.forEach { model ->
                    val dtoClass = model.dtoClass ?: return@forEach
                    val dtoClassFqn = dtoClass.qualifiedName ?: return@forEach
                    model.entityAttributes.forEach { attribute ->
                        val editor = containingFile.findExistingEditor() ?: return@forEach
                        // The offset is recomputed for each attribute, after the previous
                        // insertion, so later attributes follow earlier ones.
                        val insertPosition = HEditorUtil.getCaretOffset(psiClass, editor, InsertPosition.LastExistedAttribute)
                        EntityWriter.getInstance(psiClass).addAttribute(entity, psiClass, attribute, insertPosition)
                    }
                    MapStructUtil.getMappersFromDtoToEntity(dtoClassFqn, entity.fqn, project).forEach { mapper ->
                        if (mapper.method != null) {
                            MapperCreator.getInstance(dtoClass)?.addMissingMappings(model, mapper.method)
                        }
                    }
                }
            }
        // Navigation happens even when every model was skipped.
        PsiNavigateUtil.navigate(psiClass)
    }

    companion object {
        fun getInstance(project: Project): AddAttributesFromDtoHandler = project.service<AddAttributesFromDtoHandler>()
    }
}
