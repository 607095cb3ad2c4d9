/*
 * Creates DTO classes through a dialog and preselects a class inferred from where the action was
 * invoked. createElements first obtains the dialog. It then looks for a starting class in the
 * selected PSI element, then in a DtosSection node of the structure tree via
 * getDomainEntityFromTree, and finally in the current file. A POJO or MapStruct mapper found this
 * way is passed to the dialog before it opens. Every DTO the dialog returns is opened in the
 * editor and returned. The other overrides widen where the action is offered: structure-tree
 * sections, inspector entity models and Spring Boot projects.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.pojo.PojoBeanSearch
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

class CreateDtoAction : JpbElementCreationAction(), InspectorAction {

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        // A null dialog means nothing can be created here, so the action ends before any
        // preselection or dialog display.
        val dialog = DtoDialogProvider.INSTANCE.dtoCreateDialog(project, directory) ?: return emptyArray()

        // Preselect the class under the caret, the entity of the selected DTO section, or the file's POJO class
        var selectedClass: PsiClass? = event.getData(CommonDataKeys.PSI_ELEMENT)?.let { SUastUtils.toLightElement(it) }.let {
            // The outer let is not a safe call, so a missing PSI element reaches this when as null
            // and yields null. A selected field or method stands for its containing class.
            when (it) {
                is PsiClass -> it
                is PsiMember -> it.containingClass
                else -> null
            }
        } ?: getDomainEntityFromTree(event)

        // This file-based lookup runs only when neither the selected element nor the tree produced
        // a class.
        if (selectedClass == null) {
            ActionUtils.getPsiFile(event)?.let {
                selectedClass = PojoBeanUtils.getPojoBeanClass(it)
            }
        }
        // A POJO takes precedence over the mapper check. A class that is neither is found but not
        // preselected.
        selectedClass?.let {
            if (PojoBeanUtils.isPojo(it)) {
                (dialog as AttributesTreeDialog).selectPojoClass(it)
            } else if (MapStructUtil.isMapStructMapper(it)) {
                dialog.selectMapper(it)
            }
        }
        // Cancelling yields an empty array. Each created DTO is opened without requesting focus.
        val dtos = dialog.showAndGetResult() ?: return PsiElement.EMPTY_ARRAY
        for (dto in dtos) {
            (dto as PsiClass).navigate(false)
        }
        return dtos.toTypedArray()
    }

    override fun isNonIdeaViewVisibleAction(event: AnActionEvent): Boolean {
        if (super.isNonIdeaViewVisibleAction(event)) return true
        // Beyond the base rule, the action is also shown on the persistence-units and DTO sections
        // of the structure tree.
        return when (val node = event.getData(StructureKeys.STRUCTURE_NODE)) {
            is PersistenceUnitsSection, is DtosSection -> true
            else -> false
        }
    }

    override fun getAcceptableModelClasses(): List<Class<EntityItem.EntityInspectorModel>> {
        return listOf(EntityItem.EntityInspectorModel::class.java)
    }

    /**
     * Only a DtosSection carries an entity, whose qualified name is resolved to a domain entity. A
     * missing project, a missing name or any other node type gives null.
     */
    private fun getDomainEntityFromTree(event: AnActionEvent): PsiClass? {
        val project = event.project ?: return null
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
        const val ID: String = "JpbCreateDto"
    }
}
