/*
 * Declares a project service for creating entity-DTO mappings from a completion context, plus a
 * helper that resolves or builds a MapStruct mapper class. The helper turns the dialog model into
 * a MapStructMapperModel. It then either reuses an existing mapper, adding the needed method only
 * when no matching one is found, or creates a new mapper class. A missing model piece makes it
 * return null.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpb.action.creation.mapping.ExistingMapperInfo
import com.intellij.jpb.action.creation.mapping.MapStructDefaultMethod
import com.intellij.jpb.action.creation.mapping.MapStructMapperModel
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.NewMapperInfo
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

interface MappingCreatorService {

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MappingCreatorService = project.service()
    }

    fun createMapping(
        model: EntityToDtoMapperDialog.MapperModel,
        dtoPsiClass: PsiClass?,
        entityClass: PsiClass,
        wrapType: WrapType?,
        context: InsertionContext
    )

    private fun getOrCreateMapperClass(
        model: EntityToDtoMapperDialog.MapperModel,
        isEntityToDto: Boolean,
        entityClass: PsiClass,
        wrapType: WrapType?,
        dtoPsiClass: PsiClass?
    ): PsiClass? {
        // Both the chosen mapper info and the DTO target class are required, and if either is
        // missing the helper returns null without touching any code.
        val selectedMapperInfo = model.mapperInfo ?: return null
        val dtoClass = model.targetClass ?: return null
        val project = entityClass.project

        // The wrap type is kept only for collection mappings and is null otherwise, and the single
        // default method is TO_DTO or TO_ENTITY depending on direction. The !! calls require both
        // classes to have a name and a qualified name.
        val mapperModel = MapStructMapperModel(
            mapperInfo = selectedMapperInfo,
            dtoClassFqn = dtoClass.qualifiedName!!,
            entityClassFqn = entityClass.qualifiedName!!,
            dtoClassName = dtoClass.name!!,
            entityClassName = entityClass.name!!,
            wrapType = if (model.isCollectionMapping) wrapType else null,
            defaultMethods = if (isEntityToDto) arrayOf(MapStructDefaultMethod.TO_DTO) else arrayOf(MapStructDefaultMethod.TO_ENTITY))
        mapperModel.mapStructComponentModel = MapStructUtil.getMapStructComponentModel(project)

        var mapperClass: PsiClass? = null

        if (selectedMapperInfo is ExistingMapperInfo) {
            mapperClass = selectedMapperInfo.psiClass ?: return null
            // The search uses the entity and DTO FQNs with the model's wrap type, so a
            // non-collection mapping searches with a null wrap type.
            val method = MapStructUtil.findMapperMethod(
                mapperClass,
                entityClass.qualifiedName!!,
                dtoClass.qualifiedName!!,
                dtoPsiClass == null,
                false,
                mapperModel.wrapType
            )
            if (method == null) {
                // The existing class is updated only when no matching method exists. If no
                // MapperCreator is found, the update is skipped but the class is still returned.
                MapperCreator.getInstance(mapperClass)?.updateExistsClass(mapperClass, mapperModel, model.dtoModel ?: DTOModel())
            }
        } else if (selectedMapperInfo is NewMapperInfo) {
            // A new mapper is built by the creator registered for the DTO class's language, and
            // the result is null when no such creator exists.
            mapperClass =
                MapperCreator.getInstance(project, dtoClass.language)?.create(selectedMapperInfo, mapperModel, model.dtoModel ?: DTOModel())
        }
        // The result is also null when the mapper info is neither ExistingMapperInfo nor
        // NewMapperInfo, since neither branch assigns it.
        return mapperClass
    }
}
