/*
 * Offers a project-level service that shows a dialog for adding a pojo bean's attributes to DTO
 * classes and then writes the chosen changes. It does nothing unless the DTO-and-mapper section is
 * licensed for the project. After the dialog is confirmed, a single write command goes through
 * each returned DTO model. For each one it generates the DTO's external objects and fields, then
 * adds missing mappings to every MapStruct mapper from the entity to that DTO.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DtoCreator
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.util.PsiNavigateUtil

@Service(Service.Level.PROJECT)
class AddAttributesToDtoHandler {

    companion object {
        fun getInstance(project: Project): AddAttributesToDtoHandler = project.service()
    }

    fun addAttributesToDto(directory: PsiDirectory,
                           pojoBean: PojoBean,
                           dtoClass: PsiClass? = null,
                           selectedField: PsiField? = null,
                           anchor: PsiMember? = null) {
        val project = directory.project
        // Returns quietly when the section is unlicensed, so no dialog appears.
        if (JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project).not()) return
        val dialog = AddAttributesToDtoDialog(project, directory, pojoBean, dtoClass, selectedField)
        if (dialog.showAndGet()) {
            val result = dialog.buildModel()
            WriteCommandAction.runWriteCommandAction(project) {
                result.forEach { dtoModel ->
                    val psiDtoClass = dtoModel.dtoClass ?: return@forEach
                    DtoCreator.getInstance(psiDtoClass)?.apply {
                        createExternalObjects(psiDtoClass, dtoModel)
                        generateFields(psiDtoClass, dtoModel, anchor)
                    }
                    // Requires the DTO class to have a qualified name; the `!!` throws otherwise.
                    MapStructUtil.getMappersFromEntityToDto(pojoBean.fqn, psiDtoClass.qualifiedName!!, project).forEach {
                        if(it.method != null) {
                            // Only mapper entries with a resolved method are updated.
                            MapperCreator.getInstance(psiDtoClass)?.addMissingMappings(dtoModel as AttributesOwner, it.method)
                        }
                    }
                }
            }
            // Navigates to the `dtoClass` argument, not to the classes from the result.
            PsiNavigateUtil.navigate(dtoClass)
        }
    }

}
