/*
 * Turns the mapping choice from an entity-to-DTO mapper dialog into inserted completion code. For
 * MapStruct it first finds or creates a mapper class, then looks up the conversion method and
 * inserts a call to it. ModelMapper and Custom choices hand insertion to their own lookup element
 * or handler. Every insertion runs inside a write command action on the entity's project. Any
 * missing qualified name, mapper class or method ends the call without inserting anything.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.jpa.jpb.model.action.creation.DtoMappingType
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpb.action.creation.mapping.ExistingMapperInfo
import com.intellij.jpb.action.creation.mapping.MapStructDefaultMethod
import com.intellij.jpb.action.creation.mapping.MapStructMapperModel
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.NewMapperInfo
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

internal class MappingCreatorServiceImpl : MappingCreatorService {
  override fun createMapping(
    model: EntityToDtoMapperDialog.MapperModel,
    dtoPsiClass: PsiClass?,
    entityClass: PsiClass,
    wrapType: WrapType?,
    context: InsertionContext
  ) {
    // Mapper methods are matched by fully qualified names, so an entity without one cannot be
    // mapped and nothing is inserted.
    val entityFqn = entityClass.qualifiedName ?: return

    when (model.mappingType) {
      DtoMappingType.MapStruct -> {
        // A null DTO class means the entity is the value being converted, so the direction is
        // entity to DTO and the DTO type comes from the dialog's target class instead.
        val isEntityToDto = dtoPsiClass == null
        // The mapper class must exist before the method lookup below, because
        // getOrCreateMapperClass may add the missing method to an existing mapper.
        val mapperClass = getOrCreateMapperClass(model, isEntityToDto, entityClass, wrapType, dtoPsiClass) ?: return
        val dtoFqn = dtoPsiClass?.qualifiedName ?: model.targetClass?.qualifiedName ?: return
        // The arguments match those used in getOrCreateMapperClass, with the wrap type passed only
        // for collection mapping, so a method generated there is found here.
        val mapperMethod: PsiMethod = MapStructUtil.findMapperMethod(
          mapperClass, entityFqn, dtoFqn, isEntityToDto, false, if (model.isCollectionMapping) wrapType else null) ?: return

        WriteCommandAction.runWriteCommandAction(entityClass.project) {
          // For collection mapping the mapper method already handles the wrapper, so the element
          // gets no wrap type; otherwise the element applies the wrap type itself.
          MapToExpressionCompletionContributor.MapStructMethodLookupElement(
            mapperClass, mapperMethod, "", if (model.isCollectionMapping) null else wrapType
          ).handleInsert(context)
        }
      }

      DtoMappingType.ModelMapper -> {
        val dtoClass = model.targetClass ?: return
        WriteCommandAction.runWriteCommandAction(entityClass.project) {
          ModelMapperExpressionCompletionContributor.MapViaModelMapperLookupElement(dtoClass, wrapType).handleInsert(context)
        }
      }

      DtoMappingType.Custom -> {
        WriteCommandAction.runWriteCommandAction(entityClass.project) {
          CustomMappingInsertHandler(model).handleInsert(context)
        }
      }

      else -> return
    }
  }

  /**
   * Describes the wanted conversion as a MapStructMapperModel and then reuses an existing mapper
   * or creates a new one. It returns null when the dialog has no mapper info or DTO class, or when
   * the info is neither existing nor new. The non-null assertions throw for classes without a
   * qualified or simple name.
   */
  private fun getOrCreateMapperClass(
    model: EntityToDtoMapperDialog.MapperModel,
    isEntityToDto: Boolean,
    entityClass: PsiClass,
    wrapType: WrapType?,
    dtoPsiClass: PsiClass?
  ): PsiClass? {
    val selectedMapperInfo = model.mapperInfo ?: return null
    val dtoClass = dtoPsiClass ?: model.targetClass ?: return null
    val project = entityClass.project

    val mapperModel = MapStructMapperModel(
      mapperInfo = selectedMapperInfo,
      dtoClassFqn = dtoClass.qualifiedName!!,
      entityClassFqn = entityClass.qualifiedName!!,
      dtoClassName = dtoClass.name!!,
      entityClassName = entityClass.name!!,
      wrapType = if (model.isCollectionMapping) wrapType else null,
      defaultMethods = if (isEntityToDto) arrayOf(MapStructDefaultMethod.TO_DTO) else arrayOf(MapStructDefaultMethod.TO_ENTITY)
    )
    mapperModel.mapStructComponentModel = MapStructUtil.getMapStructComponentModel(project)

    if (selectedMapperInfo is ExistingMapperInfo) {
      val mapperClass = selectedMapperInfo.psiClass ?: return null
      val mapperMethod = MapStructUtil.findMapperMethod(mapperClass, entityClass.qualifiedName!!, dtoClass.qualifiedName!!,
                                                 dtoPsiClass == null, false, mapperModel.wrapType)
      // The class is updated only when the method is missing, so repeated completions do not add
      // duplicates. If no creator is found, the class is returned unchanged and the later method
      // lookup in createMapping ends the insertion.
      if (mapperMethod == null) {
        MapperCreator.getInstance(mapperClass)?.updateExistsClass(mapperClass, mapperModel, model.dtoModel ?: DTOModel())
      }
      return mapperClass
    }

    if (selectedMapperInfo is NewMapperInfo) {
      // A missing DTO model is replaced by a default one. The result is null when no creator
      // exists for the DTO's language.
      return MapperCreator.getInstance(project, dtoClass.language)?.create(selectedMapperInfo, mapperModel, model.dtoModel ?: DTOModel())
    }
    return null
  }
}
