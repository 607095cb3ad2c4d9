/*
 * Generates or updates a mapper class for a DTO and its entity, leaving the language-specific PSI
 * edits to subclasses obtained through the companion provider. create finds or makes the package
 * directory and asks the subclass for a new class. It then fills that class inside one write
 * command: parent, default methods, annotation, uses and post-processing. updateExistsClass runs
 * the same method-adding pass on an existing class and then reformats it. create,
 * updateExistsClass and updateModels store the DTO and mapper models in shared lateinit fields
 * that addMapperMethods reads, so one of them must run first.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState.MappingCollectionMethodNamingStrategy
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.core.util.DirectoryUtil
import com.intellij.jpa.jpb.model.model.Datatypes.CollectionDatatype
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.ClassUtil

abstract class MapperCreator(val project: Project) : HLanguageService {

    companion object: HLanguageService.Provider<MapperCreator>(MapperCreator::class.java)

    /**
     * Set by create, updateExistsClass or updateModels; reading it before any of them throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var dtoModel: AttributesOwner
    protected lateinit var mapperModel: MapStructMapperModel

    abstract fun createMapperClass(className: String, targetDirectory: PsiDirectory): PsiClass?

    abstract fun addMapMethod(fromFqn: String, toFqn: String, collectionType: CollectionDatatype?, mapperClass: PsiClass, sourceToTargetAttrs: List<Pair<String, String>>, firstMethodName: String? = null, isNotFirst: Boolean = false, overriddenMethod: PsiMethod? = null): PsiMethod?

    abstract fun addUpdateMethod(collectionType: CollectionDatatype?, mapperClass: PsiClass, firstMethodName: String?, overriddenMethod: PsiMethod? = null)

    abstract fun addAfterMappingMethod(mapperClass: PsiClass, entityAttr: EntityAttribute)

    abstract fun addMapperAnnotation(mapperClass: PsiClass)

    abstract fun addUses(mapperClass: PsiClass)

    abstract fun addParent(mapperClass: PsiClass, interfaceFqn: String)

    abstract fun addMissingMappings(dtoModel: AttributesOwner, mapperMethod: PsiMethod): PsiMethod?

    abstract fun postProcessClass(mapperClass: PsiClass, justCreated: Boolean)

    /**
     * Returns null when the subclass creates no class or when an exception is thrown; the
     * exception is posted to the project as an ExceptionEvent rather than rethrown.
     */
    open fun create(newMapperInfo: NewMapperInfo, mapperModel: MapStructMapperModel, dtoModel: AttributesOwner): PsiClass? {
        this.dtoModel = dtoModel
        this.mapperModel = mapperModel
        try {
            val directory = DirectoryUtil.findOrCreatePackageDirectory(newMapperInfo.rootDirectory, newMapperInfo.packageName)
            val pc = createMapperClass(mapperModel.className, directory) ?: return null
            initMapperClass(pc, newMapperInfo.parentFqn)
            return pc
        } catch (e: Exception) {
            ExceptionEvent("Exception while trying to create mapper: '${mapperModel.className}'", e).post(project)
        }
        return null
    }

    private fun initMapperClass(mapperClass: PsiClass, parentFqn: String?) {
        // All PSI changes run in one write command, so they form a single undoable step; a parent
        // is added, before the methods, only when parentFqn is given.
        WriteCommandAction.runWriteCommandAction(mapperClass.project, Runnable {
            if (parentFqn != null) {
                addParent(mapperClass, parentFqn)
            }
            addMapperMethods(mapperClass, mapperModel.defaultMethods)
            addMapperAnnotation(mapperClass)
            addUses(mapperClass)
            postProcessClass(mapperClass, true)
        })
    }

    /**
     * Unlike create, this adds uses before methods, adds no parent or mapper annotation, catches
     * no exceptions and returns the class it was given.
     */
    open fun updateExistsClass(mapperClass: PsiClass, mapperModel: MapStructMapperModel, dtoModel: AttributesOwner): PsiClass? {
        this.dtoModel = dtoModel
        this.mapperModel = mapperModel
        WriteCommandAction.runWriteCommandAction(mapperClass.project, Runnable {
            addUses(mapperClass)
            addMapperMethods(mapperClass, mapperModel.defaultMethods)
            postProcessClass(mapperClass, false)
            val documentManager = PsiDocumentManager.getInstance(mapperClass.project)
            val mapperDocument = documentManager.getDocument(mapperClass.containingFile) ?: return@Runnable
            // Commits pending PSI changes to the document before reformatting; if the file has no
            // document, the reformat is skipped.
            documentManager.doPostponedOperationsAndUnblockDocument(mapperDocument)
            CodeStyleManager.getInstance(mapperClass.project).reformat(mapperClass)
        })
        return mapperClass
    }

    /**
     * Replaces the shared models without editing any class, so later calls that read them use
     * these values.
     */
    fun updateModels(mapperModel: MapStructMapperModel, dtoModel: AttributesOwner) {
        this.mapperModel = mapperModel
        this.dtoModel = dtoModel
    }

    private fun addMapperMethods(mapperClass: PsiClass, defaultMethods: Array<MapStructDefaultMethod>) {
        val project = mapperClass.project
        // Pairs of DTO and entity attribute names collected over nested attributes; the reversed
        // list swaps each pair for the entity-to-DTO direction.
        val sourceDtoTargetEntityAttrs = MapStructUtil.getSourceDtoTargetEntityListRecursively(project, dtoModel.attributes)
        val sourceEntityTargetDtoAttrs = sourceDtoTargetEntityAttrs.map { Pair(it.second, it.first) }
        val wrapType = mapperModel.wrapType
        // A wrap type means the methods map collections; its class name selects the collection
        // type, which then alters method and parameter names.
        val collectionType = if (wrapType != null) CollectionDatatype.getByClassname(wrapType.className) else null
        var dtoToEntityMethod: PsiMethod? = MapStructUtil.findMapperMethod(mapperClass, mapperModel.entityClassFqn, mapperModel.dtoClassFqn, false, false, mapperModel.wrapType)
        // The to-entity method is added when none exists, or regenerated over the found one when
        // there are attribute pairs to map; the result feeds the names passed below.
        if (MapStructDefaultMethod.TO_ENTITY in defaultMethods &&
            (dtoToEntityMethod == null || sourceDtoTargetEntityAttrs.isNotEmpty())) {
            dtoToEntityMethod = addMapMethod(mapperModel.dtoClassFqn, mapperModel.entityClassFqn, collectionType, mapperClass, sourceDtoTargetEntityAttrs, overriddenMethod = dtoToEntityMethod)
        }
        if (MapStructDefaultMethod.TO_DTO in defaultMethods) {
            val entityToDtoMethod = MapStructUtil.findMapperMethod(mapperClass, mapperModel.entityClassFqn, mapperModel.dtoClassFqn, true, false, mapperModel.wrapType)
            if (entityToDtoMethod == null || sourceEntityTargetDtoAttrs.isNotEmpty()) {
                // Marked as not first and given the to-entity method name, which is null when
                // TO_ENTITY was not requested and no such method exists.
                addMapMethod(mapperModel.entityClassFqn, mapperModel.dtoClassFqn, collectionType, mapperClass, sourceEntityTargetDtoAttrs,
                    firstMethodName = dtoToEntityMethod?.name, isNotFirst = true, overriddenMethod = entityToDtoMethod)
            }
        }
        if (MapStructDefaultMethod.PARTIAL_UPDATE in defaultMethods) {
            val updateMethod = MapStructUtil.findMapperMethod(mapperClass, mapperModel.entityClassFqn, mapperModel.dtoClassFqn, false, true)
            // With a wrap type and no existing update method, an update method is added only when
            // there are attribute pairs.
            if ((updateMethod == null && mapperModel.wrapType == null) || sourceDtoTargetEntityAttrs.isNotEmpty()) {
                // Passes the dto-to-entity method name when one exists or was just added, otherwise
                // null. The update method never takes a collection type.
                addUpdateMethod(null, mapperClass, dtoToEntityMethod?.name, updateMethod)
            }
        }
        addAfterMappingMethodIfNeeded(mapperClass)
    }

    /**
     * Each placeholder is replaced by the adapted class name when present; otherwise every literal
     * "Dto" or "Entity" in the pattern is adapted instead. Example: "toDto" with a collection type
     * under the pluralize strategy gives "toDtos"; with no collection type the pattern comes back
     * unchanged.
     */
    protected fun createMethodName(pattern: String, dtoClassName: String, entityClassName: String, collectionType: CollectionDatatype?): String {
        var result = pattern
        result = if (result.contains("\${DTO_NAME}")) {
            result.replace("\${DTO_NAME}", getPluralName(dtoClassName, collectionType))
        } else {
            result.replace("Dto", getPluralName("Dto", collectionType))
        }
        result = if (result.contains("\${ENTITY_NAME}")) {
            result.replace("\${ENTITY_NAME}", getPluralName(entityClassName, collectionType))
        } else {
            result.replace("Entity", getPluralName("Entity", collectionType))
        }
        return result
    }

    /**
     * Example: "a.b.UserDto" becomes "userDto", then goes through getPluralName, giving "userDtos"
     * for a collection under the pluralize strategy.
     */
    protected fun createParameterName(classFqn: String, collectionType: CollectionDatatype?): String {
        val className = StringUtil.decapitalize(ClassUtil.extractClassName(classFqn))
        return getPluralName(className, collectionType)
    }

    protected fun addAfterMappingMethodIfNeeded(mapperClass: PsiClass) {
        for (dtoAttr in dtoModel.attributes) {
            val entityAttr = dtoAttr.attribute
            val cardinality = entityAttr.cardinality
            val subDtoType = dtoAttr.subDtoType
            // An after-mapping method is added only for non-owning one-to-one or one-to-many
            // associations that have a mappedBy value and a new, nested or existing sub-DTO class;
            // there is one call per matching attribute.
            if (entityAttr.mappingType == MappingType.ASSOCIATION && (cardinality == Cardinality.ONE_TO_ONE ||
                        cardinality == Cardinality.ONE_TO_MANY) && !entityAttr.isOwner) {
                if (!entityAttr.mappedBy.isNullOrBlank() && (subDtoType == SubDtoType.NEW_CLASS ||
                            subDtoType == SubDtoType.NEW_NESTED_CLASS || subDtoType == SubDtoType.EXIST_CLASS)) {
                    addAfterMappingMethod(mapperClass, entityAttr)
                }
            }
        }
    }

    // Adapts a name for collection mappings according to the project's naming strategy
    private fun getPluralName(name: String, collectionType: CollectionDatatype?): String {
        // Single-object mappings keep the name whatever the strategy is.
        if (collectionType == null) {
            return name
        }
        val strategy = JpaPluginProjectConfig.getInstance(project).state.mappingCollectionMethodNamingStrategy
        return when(strategy) {
            MappingCollectionMethodNamingStrategy.LIKE_SINGLE -> name
            // Appends the collection class name, so "Dto" with a class name "List" gives
            // "DtoList".
            MappingCollectionMethodNamingStrategy.COLLECTION_TYPE -> name + collectionType.className
            else -> StringUtil.pluralize(name)
        }
    }
}
