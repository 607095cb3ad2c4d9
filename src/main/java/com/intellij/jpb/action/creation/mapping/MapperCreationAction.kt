/*
 * Defines an action that creates a MapStruct mapper for an entity and its DTO; it is hidden in
 * projects without MapStruct. When run, it picks a starting class from the selected PSI element,
 * from a DTO section of the structure tree or from the current file, and preselects the entity and
 * DTO in MapperCreationDialog. From the dialog result it builds a MapStructMapperModel, hands it
 * to the MapperCreator for the chosen language, and navigates to the created class.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.pojo.PojoBeanSearch
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.ui.toolwindow.structure.node2.DtosSection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.util.PsiNavigateUtil

class MapperCreationAction : JpbElementCreationAction(), InspectorAction {

    companion object {
        const val ID: String = "JpbCreateMapper"
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        // Without MapStruct the action is both disabled and hidden, and the inherited update logic
        // is skipped.
        if (!MapStructUtil.isMapStructProject(project)) {
            e.presentation.isEnabledAndVisible = false
            return
        }
        super.customUpdate(e, project)
    }

    override fun createElements(
            project: Project,
            event: AnActionEvent,
            directory: PsiDirectory
    ): Array<PsiElement?> {
        val mapperDialog = MapperCreationDialog(project, directory)
        val selectedElement = event.getData(CommonDataKeys.PSI_ELEMENT)?.let { SUastUtils.toLightElement(it) }
        // A selected field or method resolves to its containing class; any other element leaves no
        // candidate.
        var selectedClass = when (selectedElement) {
            is PsiClass -> selectedElement
            is PsiMember -> selectedElement.containingClass
            else -> null
        }
        // The fallbacks run in order, each only if the previous step gave null: first the entity
        // of a selected DTO section in the structure tree, then the entity class of the current
        // file.
        selectedClass = selectedClass ?: getDomainEntityFromTree(event)
        if (selectedClass == null) {
            selectedClass = ActionUtils.getPsiFile(event) ?.let(EntityUtil::getEntityClass)
        }
        // Only POJO classes preselect anything: a DTO whose entity is known preselects both that
        // entity and the DTO, while any other POJO is preselected as the entity itself.
        selectedClass ?.let { lastSelected ->
            if(PojoBeanUtils.isPojo(lastSelected)){
                val entity = EntityDtoService.getInstance(project).findEntityByDtoClass(lastSelected)
                if (entity != null) {
                    mapperDialog.selectPojoBean(PojoBeanFactory.getBean(entity))
                    mapperDialog.selectDto(lastSelected)
                } else {
                    mapperDialog.selectPojoBean(PojoBeanFactory.getBean(lastSelected))
                }
            }
        }
        // A cancelled dialog returns an empty array, so no element is reported as created.
        val mapperInfo: MapperCreationInfo = mapperDialog.showAndGetResult() ?: return PsiElement.EMPTY_ARRAY
        // createMapper gives null when the DTO lacks a qualified or simple name or when no
        // MapperCreator exists for the language; that result goes into the returned array either
        // way.
        val mapper = createMapper(mapperInfo, mapperDialog.generationLanguage, project, mapperDialog.getDtoModel())
        PsiNavigateUtil.navigate(mapper)
        return arrayOf(mapper)
    }

    private fun createMapper(
            mapperInfo: MapperCreationInfo,
            generationLanguage: SourceLanguage,
            project: Project,
            dtoModel: AttributesOwner
    ): PsiClass? {
        val selectedEntity = mapperInfo.entity
        val dto = mapperInfo.dto
        // Anonymous and local classes have no qualified name, so a DTO like that ends creation
        // with null.
        val dtoClassFqn = dto.qualifiedName ?: return null
        val dtoClassName = dto.name ?: return null
        val entityClassFqn = selectedEntity.fqn
        val entityClassName = selectedEntity.className
        // The className and packageName fields default from mapperInfo, which is passed as the
        // MapperInfo; the component model is taken from MapStructUtil for this project.
        val mapperModel: MapStructMapperModel = MapStructMapperModel(
                mapperInfo,
                dtoClassFqn = dtoClassFqn,
                entityClassFqn = entityClassFqn,
                dtoClassName = dtoClassName,
                entityClassName = entityClassName
        ).also { it.mapStructComponentModel = MapStructUtil.getMapStructComponentModel(project) }

        // Requires the dialog result to be a NewMapperInfo, since any other type makes the cast
        // throw ClassCastException; if no creator exists for the language's Language, null is
        // returned.
        return MapperCreator.getInstance(project, generationLanguage.getLanguage())
                ?.create(mapperInfo as NewMapperInfo, mapperModel, dtoModel)
    }

    override fun isNonIdeaViewVisibleAction(event: AnActionEvent): Boolean {
        // Beyond the inherited cases, the action also shows on persistence-unit and DTO sections
        // of the structure tree.
        return super.isNonIdeaViewVisibleAction(event) ||
                (event.getData(StructureKeys.STRUCTURE_NODE) is PersistenceUnitsSection) ||
                (event.getData(StructureKeys.STRUCTURE_NODE) is DtosSection)
    }

    /**
     * In the inspector the action is offered only for entity models.
     */
    override fun getAcceptableModelClasses(): List<Class<EntityItem.EntityInspectorModel>> {
        return listOf(EntityItem.EntityInspectorModel::class.java)
    }

    private fun getDomainEntityFromTree(event: AnActionEvent): PsiClass? {
        val project = event.project ?: return null
        // Only a DtosSection node supplies an entity; a missing project, any other node or a
        // section without an entity FQN gives null, and so does a name that matches no domain
        // entity.
        val selectedNode = event.getData(StructureKeys.STRUCTURE_NODE) as? DtosSection ?: return null
        val entityFqn = selectedNode.entityFqn ?: return null
        val pojoSearch = PojoBeanSearch.getInstance(project)
        return pojoSearch.findDomainEntityByQualifiedName(entityFqn)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        // customUpdate, including the MapStruct check, runs on a background thread rather than the
        // UI thread.
        return ActionUpdateThread.BGT
    }

    override fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean {
        // Spring Boot projects show the action even when the inherited dependency check fails.
        return super.isVisibleByProjectDependency(project, module) || JpaUtils.isSpringBootProject(project, module)
    }

}
