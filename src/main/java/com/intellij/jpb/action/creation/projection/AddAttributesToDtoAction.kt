/*
 * The counterpart of AddAttributesFromDtoAction in the other direction. It resolves a POJO class
 * from the selection or the current file and opens AddAttributesToDtoHandler with a bean from
 * PojoBeanFactory. Unlike that action, it has no licence check, and it always returns an empty
 * array.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember

class AddAttributesToDtoAction : JpbElementCreationAction() {

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        val psiElement = event.getData(CommonDataKeys.PSI_ELEMENT)?.let { SUastUtils.toLightElement(it) }
        var psiClass = when (psiElement) {
            is PsiClass -> psiElement
            is PsiMember -> psiElement.containingClass
            else -> null
        }
        if (psiClass == null) {
            val psiFile = ActionUtils.getPsiFile(event)
            if (psiFile != null) {
                // With nothing usable selected, this falls back to the POJO class of the current
                // file.
                psiClass = PojoBeanUtils.getPojoBeanClass(psiFile)
            }
        }
        // The isPojo check filters out containing classes of selected members that are not POJOs.
        if (psiClass != null && PojoBeanUtils.isPojo(psiClass)) {
            AddAttributesToDtoHandler.getInstance(project).addAttributesToDto(directory, PojoBeanFactory.getBean(psiClass))
        }
        return emptyArray()
    }

    companion object {
        const val ID = "JpbAddAttributesToDTO"
    }
}
