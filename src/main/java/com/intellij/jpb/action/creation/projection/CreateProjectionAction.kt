/*
 * Creates Spring Data projection classes through ProjectionCreateDialog, preselecting a POJO bean
 * inferred from the action context. createElements tries the selected PSI element first, then the
 * entity of a selected DtosSection via getDomainEntityFromTree, then the current file's POJO
 * class. When the dialog returns projections, only the last one is opened in the editor and all of
 * them are returned. customUpdate hides the action outside Spring Data projects.
 * isNonIdeaViewVisibleAction and isVisibleByProjectDependency widen where it is offered.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.pojo.PojoBeanSearch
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

class CreateProjectionAction : JpbElementCreationAction() {


    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        // Unlike DTO creation, the dialog is constructed directly, so there is no early exit
        // before preselection.
        val dialog = ProjectionCreateDialog(project, directory)

        // Preselect the class under the caret, the entity of the selected DTO section, or the file's POJO class
        var selectedClass: PsiClass? = event.getData(CommonDataKeys.PSI_ELEMENT)?.let { SUastUtils.toLightElement(it) }.let {
            // A null element falls through here to null, and a selected field or method resolves
            // to its containing class.
            when (it) {
                is PsiClass -> it
                is PsiMember -> it.containingClass
                else -> null
            }
        } ?: getDomainEntityFromTree(event)

        // The current file's POJO class is consulted only when neither the element nor the tree
        // gave a class.
        if (selectedClass == null) {
            ActionUtils.getPsiFile(event)?.let {
                selectedClass = PojoBeanUtils.getPojoBeanClass(it)
            }
        }

        selectedClass?.let {
            // Non-POJO classes are ignored. A POJO is first wrapped as a bean by PojoBeanFactory
            // and then preselected.
            if (PojoBeanUtils.isPojo(it)) {
                (dialog as AttributesTreeDialog).selectPojoBean(PojoBeanFactory.getBean(it))
            }
        }

        // Cancelling yields an empty array. Only the last projection is navigated to, without
        // requesting focus, and an empty list opens nothing.
        val projections = dialog.showAndGetResult() ?: return PsiElement.EMPTY_ARRAY
        val latestProjection = projections.lastOrNull() as PsiClass?
        latestProjection?.navigate(false)
        return projections.toTypedArray()
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        // Outside Spring Data projects, the base update is skipped entirely and the action is
        // hidden and disabled.
        if (!JpaUtils.isSpringDataProject(project)) {
            e.getPresentation().isEnabledAndVisible = false
        } else {
            super.customUpdate(e, project)
        }

    }

    override fun isNonIdeaViewVisibleAction(event: AnActionEvent): Boolean {
        if (super.isNonIdeaViewVisibleAction(event)) return true
        // Persistence-units and DTO sections of the structure tree also show the action when the
        // base rule does not.
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        return when (node) {
            is PersistenceUnitsSection, is DtosSection -> true
            else -> false
        }
    }

    private fun getDomainEntityFromTree(event: AnActionEvent): PsiClass? {
        val project = event.project ?: return null
        // Only a DtosSection yields an entity, looked up by its qualified name. No project, no
        // name or another node type gives null.
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        return when (node) {
            is DtosSection -> {
                val entityFqn = node.entityFqn ?: return null
                PojoBeanSearch.getInstance(project).findDomainEntityByQualifiedName(
                    entityFqn
                )
            }

            else -> {
                return null
            }
        }
    }

    override fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean {
        // Spring Boot projects are accepted even when the base dependency check fails.
        return super.isVisibleByProjectDependency(project, module) || JpaUtils.isSpringBootProject(project, module)
    }

    companion object {
        const val ID: String = "JpbCreateSpringProjection"

    }
}
