/*
 * An action that finds an entity from the action context and opens the add-attributes-from-DTO
 * flow for it. All edits happen through AddAttributesFromDtoHandler, so createElements always
 * returns an empty array.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember

class AddAttributesFromDtoAction : JpbElementCreationAction() {

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project)) return emptyArray()
        // The context element goes through SUastUtils.toLightElement before the type checks below.
        val psiElement = event.getData(CommonDataKeys.PSI_ELEMENT)?.let { SUastUtils.toLightElement(it) }
        // A selected class is used directly, a selected member gives its containing class, and any
        // other element gives null.
        var psiClass = when (psiElement) {
            is PsiClass -> psiElement
            is PsiMember -> psiElement.containingClass
            else -> null
        }
        // With nothing usable selected, this falls back to the entity class of the current file.
        if (psiClass == null) {
            val psiFile = ActionUtils.getPsiFile(event)
            if (psiFile != null) {
                psiClass = EntityUtil.getEntityClass(psiFile)
            }
        }
        // The check is still needed because a member's containing class does not have to be an
        // entity.
        if (psiClass != null && EntityUtil.isEntity(psiClass)) {
            AddAttributesFromDtoHandler.getInstance(project).addAttributesToEntity(directory, EntityPsi.getInstance(psiClass))
        }
        return emptyArray()
    }

    companion object {
        const val ID = "JpbAddAttributesFromPojo"
    }
}
