/*
 * Supports MapStruct mappers: it detects MapStruct in the libraries, picks a component model,
 * builds @Mapper and @BeanMapping annotation models, and reads existing mapper classes into
 * EntityDtoModel records. getMappingsForClass is the central reader. It parses single-argument
 * conversion methods and two-argument @MappingTarget update methods and caches the list per class.
 * The getMappersFor*, getMappersFrom* and getAllMappers queries filter that cached list over
 * classes returned by MapStructSearch. findMapperMethod and getAllMapperClassesBetween instead
 * match methods by fully qualified type names, optionally inside a one-argument wrapper type.
 * getSourceDtoTargetEntityListRecursively walks a DTO attribute tree to collect source and target
 * path pairs for renamed or flattened attributes.
 */
package com.intellij.jpb.action.creation.mapping.mapstruct

import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.AnnotationModel
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.findLibraryClass
import com.intellij.jpa.jpb.model.util.unwrapType
import com.intellij.jpb.action.creation.entity.EntityDtoModel
import com.intellij.jpb.action.creation.entity.MappingDirection
import com.intellij.jpb.action.creation.entity.wrapToCacheResult
import com.intellij.jpb.action.creation.mapping.MapStructComponentModel
import com.intellij.jpb.action.creation.mapping.MapStructMapperModel
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypes
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiTypesUtil

object MapStructUtil {
    const val MAPPING_ANNOTATION_FQN = "org.mapstruct.Mapping"
    const val INHERIT_INVERSE_ANNOTATION_FQN = "org.mapstruct.InheritInverseConfiguration"
    const val INHERIT_ANNOTATION_FQN = "org.mapstruct.InheritConfiguration"
    const val MAPPING_TARGET_ANNOTATION_FQN = "org.mapstruct.MappingTarget"
    const val MAPPINGS_ANNOTATION_FQN = "org.mapstruct.Mappings"

    private const val REPORTING_POLICY_FQN = "org.mapstruct.ReportingPolicy"
    private const val REPORTING_POLICY_KEY = "unmappedTargetPolicy"

    const val MAPPER_ANNOTATION_FQN = "org.mapstruct.Mapper"
    private const val COMPONENT_MODEL_KEY = "componentModel"
    const val MAPPERS_FACTORY_FQN = "org.mapstruct.factory.Mappers"

    private const val BEAN_MAPPING_ANNOTATION_FQN = "org.mapstruct.BeanMapping"
    private const val NULL_PROPERTY_MAPPING_STRATEGY_FQN = "org.mapstruct.NullValuePropertyMappingStrategy"
    private const val NULL_PROPERTY_MAPPING_STRATEGY_KEY = "nullValuePropertyMappingStrategy"
    const val AFTER_MAPPING_FQN = "org.mapstruct.AfterMapping"

    const val MAPSTRUCT_COMPONENT_MODEL_FQN = "org.mapstruct.MappingConstants.ComponentModel"
    const val USES_KEY = "uses"

    private const val JAKARTA_INJECT_FQN = "jakarta.inject.Inject"

    @Deprecated("Invokation without module may lead to incorrect bahavior")
    fun isMapStructProject(project: Project): Boolean {
        return HProjectUtils.isClassAvailableInLibraries(project, MAPPER_ANNOTATION_FQN)
    }

    /**
     * Same check as the deprecated overload, but module, which may be null, is handed on to
     * HProjectUtils together with the project.
     */
    fun isMapStructProject(project: Project, module: Module?): Boolean {
        return HProjectUtils.isClassAvailableInLibraries(project, module, MAPPER_ANNOTATION_FQN)
    }

    /**
     * The order of the branches decides the result: a Spring Boot project gets SPRING even when
     * jakarta.inject.Inject is also available, CDI is chosen only otherwise, and DEFAULT when
     * neither applies.
     */
    fun getMapStructComponentModel(project: Project): MapStructComponentModel {
        return when {
            JpaUtils.isSpringBootProject(project) -> MapStructComponentModel.SPRING
            HProjectUtils.isClassAvailableInLibraries(project, JAKARTA_INJECT_FQN) -> MapStructComponentModel.CDI
            else -> MapStructComponentModel.DEFAULT
        }
    }

    fun isMapStructMapper(psiClass: PsiClass): Boolean {
        return psiClass.hasAnnotation(MAPPER_ANNOTATION_FQN)
    }

    fun getMapperFqnForMappingAttribute(project: Project, attr: DtoAttributeModel): String? {
        // Returns null unless the attribute is a sub-DTO of one of these three class kinds and
        // both its entity and DTO names are set, so the non-null assertions below cannot fail.
        if (attr.subDtoType !in arrayOf(SubDtoType.EXIST_CLASS, SubDtoType.NEW_CLASS, SubDtoType.NEW_NESTED_CLASS)
                || attr.entityFqn == null ||
                attr.dtoFqn == null) return null
        // allScope also covers library classes, so mappers outside the project sources count too.
        val scope = GlobalSearchScope.allScope(project)
        val entityFqn = attr.entityFqn!!
        val dtoFqn = attr.dtoFqn!!
        // we use only first found mapper class
        val pc = getAllMapperClassesBetween(project, scope, entityFqn, dtoFqn).firstOrNull()
        return pc?.qualifiedName
    }

    /**
     * Pairs are appended to the result list, which is passed down through the recursion and
     * returned, so one call collects every level of the tree. Example: a DTO attribute "owner"
     * whose child "fullName" maps entity attribute "name" is visited with contexts "owner." and
     * "owner.", giving ("owner.fullName", "owner.name").
     */
    fun getSourceDtoTargetEntityListRecursively(
        project: Project,
        attributeList: List<DtoAttributeModel>,
        sourceContext: String? = null,
        targetContext: String? = null,
        result: MutableList<Pair<String, String>> = mutableListOf()
    ): MutableList<Pair<String, String>> {
        attributeList.forEach {
            // Attributes that an existing mapper already converts need no path pair and are not
            // descended into.
            if (getMapperFqnForMappingAttribute(project, it) != null) return@forEach
            val isNameChanged = it.name != it.attribute.name
            val isFlatSubDto = it.subDtoType == SubDtoType.FLAT
            val isCollectionType = it.attribute.collectionType != null
            // The getter property name is preferred for the target path, with the plain attribute
            // name as fallback.
            val getterPropertyName = it.attribute.getterPropertyName ?: it.attribute.name
            // A renamed attribute that is not flat maps to the getter property path. A flat
            // attribute maps to its unflattened path, but only when it is not a collection, so
            // flat collections produce no pair at all.
            if (isNameChanged && !isFlatSubDto) {
                result.add(
                    (sourceContext ?: "") + it.name to (targetContext ?: "") + getterPropertyName
                )
            } else if (isFlatSubDto && !isCollectionType) {
                result.add((sourceContext ?: "") + it.name to (targetContext ?: "") + it.unFlatName)
            }
            // Recursion happens only into non-collection sub-attributes whose subtree holds a
            // rename or a flat attribute. Each context ends with a dot so that child names can be
            // appended directly.
            if (it.attributes.isNotEmpty() && !isCollectionType &&
                (hasAttrWithChangedNameInDeep(it) || hasAttrWithFlatSubDtoTypeInDeep(it))
            ) {

                getSourceDtoTargetEntityListRecursively(
                    project,
                    it.attributes,
                    if (sourceContext != null) "$sourceContext${it.name}." else "${it.name}.",
                    if (targetContext != null) "$targetContext${getterPropertyName}." else "${getterPropertyName}.",
                    result
                )
            }
        }
        return result
    }

    /**
     * Depth-first search for any descendant whose DTO name differs from its entity attribute name.
     * It does not descend below element collections.
     */
    private fun hasAttrWithChangedNameInDeep(attribute: DtoAttributeModel): Boolean {
        for (it in attribute.attributes) {
            when {
                it.name != it.attribute.name -> return true
                it.attributes.isNotEmpty() && !it.attribute.isElementCollection -> {
                    if (hasAttrWithChangedNameInDeep(it)) return true
                }

                false -> return true
            }
        }
        return false
    }

    /**
     * Depth-first search for any descendant of FLAT sub-DTO type, skipping element collections in
     * the same way as the rename search.
     */
    private fun hasAttrWithFlatSubDtoTypeInDeep(attribute: DtoAttributeModel): Boolean {
        for (it in attribute.attributes) {
            when {
                it.subDtoType == SubDtoType.FLAT -> return true
                it.attributes.isNotEmpty() && !it.attribute.isElementCollection -> {
                    if (hasAttrWithFlatSubDtoTypeInDeep(it)) return true
                }

                false -> return true
            }
        }
        return false
    }

    fun getMapperAnnotationModel(
        project: Project,
        mapperModel: MapStructMapperModel
    ): AnnotationModel {
        // unmappedTargetPolicy = ReportingPolicy.IGNORE is always set, with the same false flag as
        // the other enum-constant values in this object.
        val annotationModelBuilder = AnnotationModel.builder(MAPPER_ANNOTATION_FQN)
            .add(
                REPORTING_POLICY_KEY,
                "$REPORTING_POLICY_FQN.IGNORE",
                false
            )
        // The componentModel attribute is emitted only for non-DEFAULT models.
        if (mapperModel.mapStructComponentModel != MapStructComponentModel.DEFAULT) {
            val isConstantAvailable = findLibraryClass(
                project,
                MAPSTRUCT_COMPONENT_MODEL_FQN
            ) != null
            // When MappingConstants.ComponentModel is found, the value references its constant by
            // enum name, e.g. "org.mapstruct.MappingConstants.ComponentModel.SPRING". Otherwise
            // the enum's toString() text is used, and the flag passed to add flips to true.
            val componentModelAttrValue = if (isConstantAvailable) {
                "$MAPSTRUCT_COMPONENT_MODEL_FQN.${mapperModel.mapStructComponentModel.name}"
            } else {
                mapperModel.mapStructComponentModel.toString()
            }
            annotationModelBuilder.add(
                COMPONENT_MODEL_KEY,
                componentModelAttrValue,
                !isConstantAvailable
            )
        }
        return annotationModelBuilder.build()
    }

    fun getBeanMappingAnnotationModel(): AnnotationModel {
        // The result always carries nullValuePropertyMappingStrategy =
        // NullValuePropertyMappingStrategy.IGNORE and nothing else.
        return AnnotationModel.builder(BEAN_MAPPING_ANNOTATION_FQN)
            .add(
                NULL_PROPERTY_MAPPING_STRATEGY_KEY,
                "${NULL_PROPERTY_MAPPING_STRATEGY_FQN}.IGNORE",
                false
            )
            .build()
    }

    /**
     * Builds a MapStruct java(...) expression that calls a helper on the pluralised entity getter.
     * Example: entityClassName "Owner", attr.name "petNames", unFlatName "pet.name" gives
     * methodName "petToPetNames", getter "getPets" and "java(petToPetNames(owner.getPets()))".
     */
    fun getMappingExpressionText(
        mapperModel: MapStructMapperModel,
        attr: DtoAttributeModel
    ): String {
        val unFlatName = attr.unFlatName
        // Only the first segment of the unflattened path names the field, so deeper segments are
        // dropped.
        val mappedFieldName = unFlatName.substringBefore('.')
        val methodName = mappedFieldName + "To" + StringUtil.capitalize(attr.name)
        val getterName = "get" + StringUtil.pluralize(StringUtil.capitalize(mappedFieldName))
        val source = "${StringUtil.decapitalize(mapperModel.entityClassName)}.$getterName()"
        return "java($methodName($source))"
    }

    fun getMappingsForClass(mapperClass: PsiClass): List<EntityDtoModel> {
        val cacheManager = CachedValuesManager.getManager(mapperClass.project)
        // The list is held as a PSI cached value on mapperClass. wrapToCacheResult supplies the
        // result wrapper that the cache provider must return.
        return cacheManager.getCachedValue(mapperClass) {
            val result = mapperClass.methods
                .filter { it.returnType != PsiTypes.voidType() && it.parameterList.parametersCount == 1 }
                .mapNotNull { parseMapperMethod(it) }
                .toMutableList()

            // parse update methods with a single @MappingTarget parameter
            result.addAll(
                mapperClass.methods
                    .filter {
                        // Exactly one parameter must carry @MappingTarget, so two-argument methods
                        // with both or neither parameter annotated are left out.
                        it.parameterList.parametersCount == 2 &&
                                it.parameterList.parameters.filter { p -> p.hasAnnotation(MAPPING_TARGET_ANNOTATION_FQN) }.size == 1
                    }
                    .mapNotNull { parseMapperMethodWithMappingTarget(it) }
            )
            wrapToCacheResult(result, mapperClass)
        }
    }

    /**
     * Wrapped types are unwrapped before their classes are resolved, and null is returned if
     * either side does not resolve. The return class is tested first, so when both sides are
     * domain entities the mapping is TO_ENTITY. When neither is an entity, the method is not a
     * mapping. The collection flags are computed on the raw, unwrapped types.
     */
    private fun parseMapperMethod(method: PsiMethod): EntityDtoModel? {
        val returnType = method.returnType
        val parameter = method.parameterList.getParameter(0)
        val parameterType = parameter?.type

        val returnClass = returnType?.unwrapType(method.project)?.let {
            PsiTypesUtil.getPsiClass(
                it
            )
        } ?: return null
        val parameterClass =
            parameterType?.unwrapType(method.project)?.let { PsiTypesUtil.getPsiClass(it) }
                ?: return null
        // determine direction by which class is a domain entity
        if (PojoBeanUtils.isDomainEntity(returnClass)) {
            return EntityDtoModel(
                returnClass,
                parameterClass,
                method,
                MappingDirection.TO_ENTITY,
                returnType?.isCollection() ?: false,
                parameterType?.isCollection() ?: false
            )
        } else if (PojoBeanUtils.isDomainEntity(parameterClass)) {
            return EntityDtoModel(
                parameterClass,
                returnClass,
                method,
                MappingDirection.FROM_ENTITY,
                returnType?.isCollection() ?: false,
                parameterType?.isCollection() ?: false
            )
        } else {
            return null
        }
    }

    /**
     * Arrays always count as collections. Any other type counts only when WrapType recognises it
     * and marks it as a collection; an unknown type gives false.
     */
    private fun PsiType.isCollection(): Boolean {
        if (this !is PsiArrayType) {
            val wrapType = WrapType.getWrapType(this) ?: return false
            if (!wrapType.isCollection) return false
        }
        return true
    }

    private fun parseMapperMethodWithMappingTarget(method: PsiMethod): EntityDtoModel? {
        val params = method.parameterList.parameters
        if (params.size != 2) return null
        val mappingTargetParam =
            params.firstOrNull { it.hasAnnotation(MAPPING_TARGET_ANNOTATION_FQN) } ?: return null
        val secondParam =
            params.firstOrNull { !it.hasAnnotation(MAPPING_TARGET_ANNOTATION_FQN) } ?: return null
        val mappingTargetClass =
            PsiTypesUtil.getPsiClass(mappingTargetParam.type) ?: return null
        val secondClass = PsiTypesUtil.getPsiClass(secondParam.type) ?: return null

        // determine direction by which class is a domain entity
        if (PojoBeanUtils.isDomainEntity(mappingTargetClass)) {
            return EntityDtoModel(
                mappingTargetClass,
                secondClass,
                method,
                MappingDirection.TO_ENTITY
            )
        } else if (PojoBeanUtils.isDomainEntity(secondClass)) {
            return EntityDtoModel(
                secondClass,
                mappingTargetClass,
                method,
                MappingDirection.FROM_ENTITY
            )
        } else {
            return null
        }
    }

    /**
     * Matches by qualified name rather than by PSI identity. A mapping whose DTO pointer no longer
     * resolves gives null and is dropped unless the names compare equal.
     */
    fun getMappersForDto(
        dtoClass: PsiClass,
        scope: GlobalSearchScope = GlobalSearchScope.projectScope(dtoClass.project)
    ): List<EntityDtoModel> {
        val project = dtoClass.project
        return MapStructSearch.getInstance(project).findMapStructMappers(
            scope
        ).mapNotNull { cls ->
            getMappingsForClass(cls).filter {
                (it.dtoPointer.element as? PsiClass)?.qualifiedName == dtoClass.qualifiedName
            }
        }.flatten()
    }

    /**
     * Mirror of getMappersForDto that compares the entity side of each cached mapping instead of
     * the DTO side.
     */
    fun getMappersForEntity(
        entityClass: PsiClass,
        scope: GlobalSearchScope = GlobalSearchScope.projectScope(entityClass.project)
    ): List<EntityDtoModel> {
        val project = entityClass.project
        return MapStructSearch.getInstance(project).findMapStructMappers(
            scope
        )
            .mapNotNull { cls ->
                getMappingsForClass(cls).filter {
                    (it.entityPointer.element as? PsiClass)?.qualifiedName == entityClass.qualifiedName
                }
            }.flatten()
    }

    fun getMappersFromEntityToDto(
        from: String,
        to: String,
        project: Project,
        scope: GlobalSearchScope = GlobalSearchScope.projectScope(project)
    ): List<EntityDtoModel> {
        return MapStructSearch.getInstance(project).findMapStructMappers(
            scope
        ).mapNotNull { cls ->
            getMappingsForClass(cls).filter {
                // Direction, entity name and DTO name must all match, so an update method with the
                // same two types but the opposite direction is not returned.
                it.direction == MappingDirection.FROM_ENTITY &&
                        (it.entityPointer.element as? PsiClass)?.qualifiedName == from &&
                        (it.dtoPointer.element as? PsiClass)?.qualifiedName == to
            }
        }.flatten()
    }

    fun getMappersFromDtoToEntity(
        from: String,
        to: String,
        project: Project,
        scope: GlobalSearchScope = GlobalSearchScope.projectScope(project)
    ): List<EntityDtoModel> {
        return MapStructSearch.getInstance(project).findMapStructMappers(
            scope
        )
            .mapNotNull { cls ->
                getMappingsForClass(cls).filter {
                    // Reverse of getMappersFromEntityToDto: `from` is the DTO name and `to` is the
                    // entity name, restricted to TO_ENTITY mappings.
                    it.direction == MappingDirection.TO_ENTITY &&
                            (it.dtoPointer.element as? PsiClass)?.qualifiedName == from &&
                            (it.entityPointer.element as? PsiClass)?.qualifiedName == to
                }
            }.flatten()
    }

    fun getAllMappers(
        project: Project,
        scope: SearchScope = GlobalSearchScope.projectScope(project)
    ): List<EntityDtoModel> {
        val mappers = MapStructSearch.getInstance(project).findMapStructMappers(scope)
        // Every cached mapping of every mapper found in the scope is concatenated, including
        // update methods.
        return mappers.mapNotNull { mapper -> getMappingsForClass(mapper).map { it } }.flatten()
    }

    fun getAllMapperClassesBetween(
        project: Project,
        scope: SearchScope,
        entityFqn: String,
        dtoFqn: String
    ): List<PsiClass> {
        val mappers = MapStructSearch.getInstance(project).findMapStructMappers(scope)
        // A class qualifies when a plain, unwrapped conversion method exists in either direction;
        // update methods are not considered here.
        return mappers.filter {
            findMapperMethod(it, entityFqn, dtoFqn, true) != null ||
                    findMapperMethod(it, entityFqn, dtoFqn, false) != null
        }
    }

    /**
     * Scans allMethods, so inherited methods count, and returns the first match or null. Example:
     * isEntityToDto with entity "a.Owner" and DTO "a.OwnerDto" matches OwnerDto toDto(Owner). With
     * a List wrapType, it matches List<OwnerDto> toDtos(List<Owner>).
     */
    fun findMapperMethod(
        mapperClass: PsiClass,
        entityFqn: String,
        dtoFqn: String,
        isEntityToDto: Boolean,
        isUpdate: Boolean = false,
        wrapType: WrapType? = null
    ): PsiMethod? {
        fun PsiMethod.matches(): Boolean {
            val parameterList = this.parameterList
            // Update matching needs exactly two parameters, accepts the DTO and entity in either
            // order, and ignores both the return type and isEntityToDto.
            if (isUpdate) {
                if (parameterList.parametersCount == 2) {
                    val fqn1 = parameterList.getParameter(0)?.type?.let { Fqn.ofType(it, this, mapperClass) }
                    val fqn2 = parameterList.getParameter(1)?.type?.let { Fqn.ofType(it, this, mapperClass) }
                    if (fqn1  == null || fqn2 == null) return false
                    return ((isTypesEqual(wrapType, dtoFqn, fqn1) && isTypesEqual(wrapType, entityFqn, fqn2)) || (
                            (isTypesEqual(wrapType, entityFqn, fqn1) && isTypesEqual(wrapType, dtoFqn, fqn2)))
                    )
                } else {
                    return false
                }
            } else {
                // Conversion matching needs exactly one parameter. isEntityToDto decides which
                // name the parameter must have and which the return type must have.
                return if (parameterList.parametersCount == 1) {
                    val parameterType =
                        parameterList.getParameter(0)?.type?.let { Fqn.ofType(it, this, mapperClass) } ?: return false
                    val parameterTypeFqn = if (isEntityToDto) entityFqn else dtoFqn
                    if (!isTypesEqual(wrapType, parameterTypeFqn, parameterType)) return false
                    val returnType1 = this.returnType?.let { Fqn.ofType(it, this, mapperClass) }
                    val returnTypeFqn = if (isEntityToDto) dtoFqn else entityFqn
                    returnType1 != null && isTypesEqual(wrapType, returnTypeFqn, returnType1)
                } else {
                    false
                }
            }
        }

        return mapperClass.allMethods.firstOrNull { it.matches() }
    }

    /**
     * With a wrapper, only the short class name of the wrapper is compared, together with the full
     * name of its single type argument.
     */
    private fun isTypesEqual(externalWrapType: WrapType?, innerTypeFqn: String, fqn: Fqn): Boolean {
        return if (externalWrapType == null) {
            // regular type, e.g. EntityClass -> DtoClass
            innerTypeFqn == fqn.externalFullName
        } else {
            // wrapped type, e.g. List<DtoClass>: the wrapper class and its single type argument must match
            fqn.generics.size == 1 && externalWrapType.className == fqn.className
                    && innerTypeFqn == fqn.generics[0].externalFullName
        }
    }

    /**
     * Returns qualified names of the generic mapper interfaces implemented by MapStruct mappers of the project.
     */
    fun findGenericMapperInterfaces(project: Project): List<String> {
        // Takes at most one generic interface per mapper, the first that qualifies. distinct drops
        // interfaces shared by several mappers, and interfaces without a qualified name are
        // skipped.
        return EntityUtil.ra {
            val instance = MapStructSearch.getInstance(project)
            val scope = GlobalSearchScope.projectScope(project)
            instance.findMapStructMappers(scope).mapNotNull { cls ->
                cls.interfaces.firstOrNull {
                    isGenericMapper(it)
                }
            }.distinct().mapNotNull { it.qualifiedName }
        }
    }

    /**
     * Qualifies an interface with exactly two type parameters, the first treated as the DTO and
     * the second as the entity. It needs at least one single-argument method converting between
     * them in either direction, e.g. E toEntity(D dto) in EntityMapper<D, E>.
     */
    private fun isGenericMapper(psiClass: PsiClass): Boolean {
        if (!psiClass.isInterface) return false

        val wildcardParameters = psiClass.typeParameters
        if (wildcardParameters.size != 2) return false

        val dtoWildcard = wildcardParameters[0].name
        val entityWildcard = wildcardParameters[1].name

        // The parameter's canonicalText and the return type's presentableText are compared with
        // the bare type-parameter names.
        return psiClass.methods.any { psiMethod ->
            if (psiMethod.parameterList.parametersCount == 1) {
                (psiMethod.parameterList.parameters[0].type.canonicalText == dtoWildcard && psiMethod.returnType?.presentableText == entityWildcard) ||
                        (psiMethod.parameterList.parameters[0].type.canonicalText == entityWildcard && psiMethod.returnType?.presentableText == dtoWildcard)
            } else {
                false
            }
        }
    }
}
