/*
 * Opens EntityFromPojoCreationDialog to create entities from a POJO. When the action is invoked on
 * a class or member that is not an entity, that class's qualified name is prefilled. After the
 * dialog closes, it navigates to the last created entity and returns the affected files of every
 * result.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.action.creation.EventDataProviderEP
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.util.PsiNavigateUtil

class CreateEntityFromPojoAction : JpbElementCreationAction() {

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        // Without the DTO_AND_MAPPER licence, no dialog opens and nothing is created.
        if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project)) {
            return emptyArray()
        }
        val psiDirectory = EventDataProviderEP.AGGREGATOR.getPsiDirectory(event)
        // A directory from the event data providers takes precedence over the directory passed in.
        val targetDirectory = psiDirectory ?: directory
        val dialog = EntityFromPojoCreationDialog(project, targetDirectory)

        // The selection is turned into a light element, and a field or method maps to its
        // containing class.
        val selectedElement = event.getData(CommonDataKeys.PSI_ELEMENT)?.let { SUastUtils.toLightElement(it) }
        val selectedClass = when (selectedElement) {
            is PsiClass -> selectedElement
            is PsiMember -> selectedElement.containingClass
            else -> null
        }

        selectedClass?.qualifiedName?.let {
            // Entities are not prefilled, since they are not a POJO source.
            if (!EntityUtil.isEntity(selectedClass)) dialog.setPojoFqn(it)
        }

        // A cancelled dialog (null) and an empty result both return an empty array.
        val result = dialog.showAndGetResult() ?: return emptyArray()
        if (result.isNotEmpty()) {
            // Only the last result is opened in the editor.
            PsiNavigateUtil.navigate(result.last().entity)
            return buildList<PsiElement> {
                result.forEach { addAll(it.affectedFiles) }
            }.toTypedArray()
        }

        return emptyArray()
    }

    /**
     * The action is also shown in the structure view when the persistence units section node is
     * selected.
     */
    override fun isNonIdeaViewVisibleAction(event: AnActionEvent): Boolean {
        return super.isNonIdeaViewVisibleAction(event)
                || event.getData(StructureKeys.STRUCTURE_NODE) is PersistenceUnitsSection
    }

    companion object {
        const val ID = "JpbCreateEntityFromPojo"
    }

}
