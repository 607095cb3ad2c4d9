/*
 * Opens an entity view creation dialog and preselects a POJO class taken from the current
 * selection, the structure tree or the current file. After the dialog closes, it opens each
 * created class in the editor and returns those classes. The action is shown only in
 * Blaze-Persistence projects. It is also offered on persistence-unit and DTO structure nodes and
 * in Spring Boot projects.
 */
package com.intellij.jpb.action.creation.projection.entityview

import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.ui.toolwindow.structure.node2.DtosSection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember

class CreateEntityViewAction : JpbElementCreationAction(), InspectorAction {

    companion object {
        const val ID = "JpbCreateEntityView"
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        // Outside Blaze-Persistence projects the action is hidden outright, and the inherited
        // enablement logic is skipped.
        if (!JpaUtils.isBlazePersistenceProject(project, null)) {
            e.presentation.setEnabledAndVisible(false)
        } else super.customUpdate(e, project)
    }

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        val dialog = EntityViewCreateDialog(project, directory)

        val selectedElement = (event.getData(CommonDataKeys.PSI_ELEMENT)
            ?.let { SUastUtils.toLightElement(it) })

        // The first non-null source wins. The order is: a selected class, then the class
        // containing a selected member, then the entity named by a selected DTO section node, then
        // the POJO bean class of the current file.
        val psiClass = when (selectedElement) {
            is PsiClass -> selectedElement
            is PsiMember -> selectedElement.containingClass
            else -> null
            } ?: getEntityFromTree(event)?.psiClass ?: ActionUtils.getPsiFile(event)?.let { PojoBeanUtils.getPojoBeanClass(it) }

        // Only POJO classes are preselected; otherwise the dialog opens with no preselection.
        psiClass?.takeIf { PojoBeanUtils.isPojo(it) }?.let {
            dialog.selectPojoClass(it)
        }

        // A null result, such as a cancelled dialog, creates nothing and returns an empty array.
        val createdClasses = dialog.showAndGetResult() ?: return PsiElement.EMPTY_ARRAY

        createdClasses.forEach {
            // Passing false opens each class without requesting focus.
            it.navigate(false)
        }

        return createdClasses.toTypedArray<PsiElement>()
    }

    /**
     * A missing structure node, or any node other than these two section types, adds nothing to
     * the inherited check.
     */
    override fun isNonIdeaViewVisibleAction(event: AnActionEvent) =
            super.isNonIdeaViewVisibleAction(event)
                    || (event.getData(StructureKeys.STRUCTURE_NODE) as? NodeDescriptor<*>)?.let { it is PersistenceUnitsSection  || it is DtosSection }?:false

    override fun getAcceptableModelClasses(): List<Class<EntityItem.EntityInspectorModel>> =
        listOf(EntityItem.EntityInspectorModel::class.java)

    /**
     * Returns null when the node is not a DtosSection, has no entity name, or the event has no
     * project.
     */
    private fun getEntityFromTree(event: AnActionEvent) =
        (event.getData(StructureKeys.STRUCTURE_NODE) as? DtosSection)
            ?.entityFqn
            ?.let {
                EntitySearch.getInstance(event.project ?: return@let null).findEntityByQualifiedName(it)
            }

    override fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean =
            super.isVisibleByProjectDependency(project, module) || JpaUtils.isSpringBootProject(project, module)
}
