/*
 * Offers completion items after an instance of a class, suggesting calls to existing MapStruct
 * mapper methods that accept that class and items that create a new mapping method.
 * processClassInstance returns early unless the position's module uses MapStruct or ModelMapper.
 * For MapStruct projects, it scans the mapper methods through resolveMapStructMethod, removes
 * duplicates and turns each match into a MapStructMethodLookupElement through createLookupElement.
 * When creation is enabled, it also adds a NewMappingMethodLookupItem for an entity, or for a DTO
 * whose entity can be found. On insertion, the lookup element builds the mapper call around the
 * receiver expression and places the caret after a chosen argument.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.psibuilder.PsiBuilderFactory
import com.intellij.jpa.jpb.model.psibuilder.interfaces.ExpressionBuilder
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityDtoSearcherEP
import com.intellij.jpb.action.creation.entity.MapstructDtoSearcher
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructSearch
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.action.creation.mapping.modelmapper.ModelMapperUtil
import com.intellij.jpb.completion.ExpressionCompletionContributorEP
import com.intellij.jpb.config.IocStateComponent.SmartCompletionAvailability
import com.intellij.jpb.config.IocStateComponent.SmartCompletionAvailability.ENABLE_CREATION
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiWildcardType
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.TypeConversionUtil
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.getUCallExpression
import org.jetbrains.uast.toUElement

class MapToExpressionCompletionContributor : ExpressionCompletionContributorEP {
    /**
     * Class references get no suggestions from this contributor, so the method does nothing.
     */
    override fun processClassReference(
        psiClass: PsiClass,
        result: CompletionResultSet,
        smartCompletionAvailability: SmartCompletionAvailability,
        parameters: CompletionParameters,
    ) {
    }

    /**
     * Adds the lookup elements for an instance of referencedClass; wrapType describes a container
     * around the instance, if there is one, and lets mapper methods be matched against its element
     * type.
     */
    override fun processClassInstance(
        referencedClass: PsiClass,
        wrapType: WrapType?,
        result: CompletionResultSet,
        smartCompletionAvailability: SmartCompletionAvailability,
        parameters: CompletionParameters,
    ) {
        val project = referencedClass.project
        val moduleOfPosition = parameters.position.module
        val isMapStructProject = MapStructUtil.isMapStructProject(project, moduleOfPosition)
        val isModelMapperProject = ModelMapperUtil.isModelMapperProject(project, moduleOfPosition)
        // With neither MapStruct nor ModelMapper in use, no item is offered, not even the creation
        // items.
        if (!isMapStructProject && !isModelMapperProject) {
            return
        }

        var hasMapStructMethod = false
        if (isMapStructProject) {
            val referencedClassName = referencedClass.name
            // Each mapper is handled separately. Sorting puts as-is matches first, so distinctBy
            // keeps the as-is variant when two methods share a key such as "UserDto,com.x.User"
            // (return class name plus parameter types).
            MapStructSearch.getInstance(project).findMapStructMappers(parameters.position.resolveScope)
                .forEach { mapStructClass ->
                    mapStructClass.allMethods.asSequence()
                        .mapNotNull { mapStructMethod ->
                            when (mapStructMethod.parameterList.parametersCount) {
                                // A one-parameter method is treated as a plain mapping.
                                1 -> {
                                    resolveMapStructMethod(
                                        mapStructClass, mapStructMethod, referencedClass, wrapType,
                                        false
                                    )
                                }

                                // A two-parameter method is treated as a partial update, and the
                                // receiver may fill either parameter.
                                2 -> {
                                    resolveMapStructMethod(
                                        mapStructClass, mapStructMethod, referencedClass, wrapType,
                                        true
                                    )
                                }

                                else -> null
                            }
                        }
                        .sortedByDescending { it.isMappingAsIs }
                        .distinctBy { it.returnClassName + "," + it.psiMethod.parameterList.parameters.joinToString { it.type.canonicalText } }
                        .mapNotNull { createLookupElement(referencedClassName, wrapType, mapStructClass, it) }
                        .forEach {
                            result.addElement(it)
                            // Recording that a method was offered suppresses the new DTO mapping
                            // item further down.
                            hasMapStructMethod = true
                        }
                }
        }

        // Creation items appear only when smart completion allows creating code.
        if (smartCompletionAvailability == ENABLE_CREATION) {
            // For a domain entity, the item is created with no DTO class.
            if (PojoBeanUtils.isDomainEntity(referencedClass)) {
                result.addElement(NewMappingMethodLookupItem(referencedClass, null, wrapType))
            } else if (!hasMapStructMethod) {
                val element = createNewMapStructMethodToDtoClass(referencedClass, wrapType)
                // The result is null when no searcher finds an entity for this class.
                if (element != null) {
                    result.addElement(element)
                }
            }
        }
    }

    /**
     * Returns null for partial-update methods used through a wrap type that is not mapped as-is,
     * because multi-argument calls cannot be wrapped.
     */
    private fun createLookupElement(
        referencedClassName: String?,
        wrapType: WrapType?,
        mapStructClass: PsiClass,
        mapMethod: MapStructMethod,
    ): MapStructMethodLookupElement? {
        if (!mapMethod.partialUpdate) {
            // For example, a method returning UserDto is shown as "mapToUserDto". An as-is method
            // already takes the wrapped value, so it gets no wrapType and is called directly on
            // the receiver.
            val presentationName = "mapTo" + mapMethod.returnClassName
            return MapStructMethodLookupElement(
                mapStructClass, mapMethod.psiMethod, presentationName,
                if (mapMethod.isMappingAsIs) null else wrapType,
            )
        } else {
            if (mapMethod.isMappingAsIs || wrapType == null) {
                val parameterList = mapMethod.psiMethod.parameterList
                val parameter = parameterList.getParameter(0)!!
                // The parameter whose type equals the return type is taken as the entity. For
                // example, in User update(UserDto d, User u), parameter 0 is UserDto, so the
                // entity index is 1 and the DTO index is 0.
                val entityParameterIndex = if (parameter.type == mapMethod.psiMethod.returnType) 0 else 1
                val dtoParameterIndex = if (entityParameterIndex == 0) 1 else 0
                // When the method returns the referenced class, the receiver is the object being
                // updated, and the name describes the DTO it is updated from.
                val updateFromDto = mapMethod.returnClassName == referencedClassName
                val presentationName = if (updateFromDto) {
                    val methodContainingClass = mapMethod.psiMethod.containingClass!!
                    val parameter = parameterList.getParameter(dtoParameterIndex)!!
                    // A DTO parameter that is not a class type yields no element.
                    @Suppress("NAME_SHADOWING") var dtoType = (parameter.type as? PsiClassType) ?: return null

                    val typeParameters = methodContainingClass.typeParameters
                    // A method inherited from a generic supertype has its DTO type rewritten in
                    // terms of the mapper's own type arguments.
                    if (typeParameters.isNotEmpty() && methodContainingClass != mapStructClass) {
                        val project = mapStructClass.project
                        val typeSubstitutor = createTypeSubstitutor(project, methodContainingClass, mapStructClass)
                        dtoType = typeSubstitutor.substitute(dtoType) as? PsiClassType ?: return null
                    }

                    // Only the first type argument is used, so a List<UserDto> parameter gives
                    // "updateFromUserDto".
                    if (dtoType.parameterCount > 0) {
                        dtoType = dtoType.parameters[0] as? PsiClassType ?: return null
                    }

                    "updateFrom" + dtoType.rawType().presentableText
                } else {
                    "update" + mapMethod.returnClassName
                }
                // The receiver goes into the entity slot, and the caret lands after the DTO
                // argument, which is left empty for the user.
                return if (updateFromDto) {
                    MapStructMethodLookupElement(
                        mapStructClass, mapMethod.psiMethod, presentationName,
                        null, entityParameterIndex, 2, dtoParameterIndex,
                    )
                } else {
                    // The receiver is the DTO, so it fills the DTO slot, and the caret lands after
                    // the empty entity argument.
                    MapStructMethodLookupElement(
                        mapStructClass, mapMethod.psiMethod, presentationName,
                        null, dtoParameterIndex, 2, entityParameterIndex,
                    )
                }
            }
        }
        return null
    }

    /**
     * Returns a description for the first parameter, in declaration order, whose class is
     * referencedClass or one of its supertypes; otherwise it returns null.
     */
    private fun resolveMapStructMethod(
        mapStructClass: PsiClass,
        mapStructMethod: PsiMethod,
        referencedClass: PsiClass,
        wrapType: WrapType?,
        partialUpdate: Boolean,
    ): MapStructMethod? {
        val project = mapStructMethod.project
        val memberContainingClass = mapStructMethod.containingClass ?: return null
        // Methods inherited from Object are never mapper candidates.
        if (memberContainingClass.qualifiedName == "java.lang.Object") {
            return null
        }

        val typeParameters = memberContainingClass.typeParameters
        // Types must be substituted only when the method is declared in a generic supertype of the
        // mapper rather than in the mapper itself.
        val isGenericClass = typeParameters.isNotEmpty() && memberContainingClass != mapStructClass

        mapStructMethod.parameterList.parameters.forEach { parameter ->
            var parameterType = (parameter?.type as? PsiClassType) ?: return@forEach
            if (isGenericClass) {
                val typeSubstitutor = createTypeSubstitutor(project, memberContainingClass, mapStructClass)
                parameterType = (typeSubstitutor.substitute(parameterType) as? PsiClassType) ?: return@forEach
            }

            var isMappingAsIs = false
            // With a wrap type, a single-argument parameter must be exactly that wrap type. Its
            // element, or a wildcard's bound as in List<? extends User>, is then compared instead.
            // Without a wrap type, the parameter is compared as written.
            if (parameterType.parameters.size == 1 && wrapType != null) {
                if (!parameterType.rawType().equalsToText(wrapType.fqn)) {
                    return@forEach
                }
                parameterType = (parameterType.parameters[0]?.let { if (it is PsiWildcardType) it.bound else it } as? PsiClassType)
                    ?: return@forEach
                isMappingAsIs = true
            }

            val resolvedParameterTypeClass = parameterType.resolve() ?: return@forEach
            val mapStructMethodReturnType = mapStructMethod.returnType ?: return@forEach
            // With a true second argument, isInheritor also accepts indirect supertypes.
            if (resolvedParameterTypeClass == referencedClass ||
                referencedClass.isInheritor(resolvedParameterTypeClass, true)
            ) {
                var processedReturnPsiType = (if (isGenericClass) {
                    val typeSubstitutor = createTypeSubstitutor(project, memberContainingClass, mapStructClass)
                    typeSubstitutor.substitute(mapStructMethodReturnType)
                } else mapStructMethodReturnType) as? PsiClassType ?: return@forEach

                // Unwrap a single type argument (e.g. List<Dto> -> Dto) for the presented class name
                if (processedReturnPsiType.parameters.size == 1) {
                    // An argument that is not a class type leaves the outer type in place.
                    processedReturnPsiType = processedReturnPsiType.parameters[0] as? PsiClassType ?: processedReturnPsiType
                }

                // className is the class name without type arguments, and it feeds the
                // "mapTo"/"update" names.
                return MapStructMethod(
                    mapStructMethod, processedReturnPsiType.className, isMappingAsIs,
                    partialUpdate
                )
            }
        }
        // No parameter accepted the referenced class.
        return null
    }

    /**
     * Maps the type parameters of memberContainingClass to the arguments mapStructClass gives
     * them. For example, in UserMapper extends BaseMapper<User, UserDto>, the parameters E and D
     * become User and UserDto.
     */
    private fun createTypeSubstitutor(
        project: Project,
        memberContainingClass: PsiClass,
        mapStructClass: PsiClass,
    ): PsiSubstitutor {
        val methodConverterSubstitutor = PsiElementFactory.getInstance(project)
            .createType(memberContainingClass).resolveGenerics().substitutor
        val superClassSubstitutor =
            TypeConversionUtil.getSuperClassSubstitutor(memberContainingClass, mapStructClass, methodConverterSubstitutor)
        return superClassSubstitutor
    }

    /**
     * Describes one matched method: returnClassName is the unwrapped return class, and
     * isMappingAsIs marks a parameter that takes the whole wrapped value.
     */
    private class MapStructMethod(
        val psiMethod: PsiMethod,
        val returnClassName: String,
        val isMappingAsIs: Boolean,
        val partialUpdate: Boolean,
    )

    /**
     * Asks every entity searcher except the MapStruct one to find the entity behind dtoClass, and
     * the first non-null answer wins.
     */
    private fun createNewMapStructMethodToDtoClass(
        dtoClass: PsiClass,
        wrapType: WrapType?,
    ): LookupElement? {
        val project = dtoClass.project
        val searchScope = dtoClass.resolveScope
        val entityClass = EntityDtoSearcherEP.getAll(project)
            .filter { it !is MapstructDtoSearcher }
            .firstNotNullOfOrNull { it.findEntityByDtoClass(dtoClass, searchScope) }
            ?: return null
        return NewMappingMethodLookupItem(entityClass, dtoClass, wrapType)
    }

    /**
     * argPosition is the receiver's slot among argsCount arguments. A negative
     * cursorPositionArgument keeps the caret at the end of the inserted call.
     */
    class MapStructMethodLookupElement(
        mapStructClass: PsiClass,
        mapMethod: PsiMethod,
        private val presentationName: String,
        private val wrapType: WrapType? = null,
        private val argPosition: Int = 0,
        private val argsCount: Int = 1,
        private val cursorPositionArgument: Int = -1,
    ) : ExistBeanMethodLookupElement(mapStructClass, mapMethod) {
        override fun renderElement(presentation: LookupElementPresentation) {
            super.renderElement(presentation)
            val finalPresentation = presentationName
            // The lookup shows the derived name, such as "mapToUserDto", instead of the method's
            // own name.
            presentation.icon = JpbIcons.InsightNavigate
            presentation.itemText = finalPresentation
        }

        override fun getAllLookupStrings(): Set<String> {
            // Adding the derived name lets typed text such as "updateFrom" match this item.
            val s = super.getAllLookupStrings().toMutableSet()
            s.add(presentationName)
            return s
        }

        override fun createNewExpressionBuilder(
            beanVarName: String,
            uExpression: UQualifiedReferenceExpression,
        ): ExpressionBuilder {
            val builderFactory = PsiBuilderFactory.getInstance(uExpression.sourcePsi!!)!! as PsiBuilderFactory
            // A wrapped call supports only a single argument. createLookupElement never pairs a
            // wrap type with two arguments.
            if (wrapType != null && argsCount > 1) {
                throw IllegalStateException()
            }

            val mapperCallBuilder = builderFactory
                .createMethodCallExpressionBuilder()
                .methodOwner(beanVarName)
                .methodName(psiMethod.name)

            // If the receiver has no source element or cannot be reused, the bare call is returned
            // with no arguments.
            uExpression.receiver.sourcePsi?.let { receiverExpression ->
                builderFactory
                    .createExistingExpressionBuilder(receiverExpression)
                    ?.let { receiverExpressionBuilder ->
                        if (wrapType != null) {
                            // The mapper call becomes the body of a lambda mapped over the
                            // receiver, and the result is built as wrapType.
                            return builderFactory.createMapExpressionBuilder()
                                .sourceExpression(receiverExpressionBuilder)
                                .mapExpression(
                                    builderFactory.createLambdaExpressionBuilder()
                                        .expression(mapperCallBuilder)
                                )
                                .targetWrapType(wrapType)
                        } else {
                            // Every other slot is left empty. For example, with argsCount 2 and
                            // argPosition 1, the call becomes (empty, receiver).
                            repeat(argsCount) { i ->
                                if (argPosition == i) {
                                    mapperCallBuilder.argument(receiverExpressionBuilder)
                                } else {
                                    mapperCallBuilder.emptyArgument()
                                }
                            }
                            return mapperCallBuilder
                        }
                    }
            }

            return mapperCallBuilder
        }

        override fun getCaretPositionAfterInsertion(insertedElement: PsiElement): Int {
            val endOffset = insertedElement.endOffset
            // Without a chosen argument, the caret goes to the end of the inserted element.
            if (cursorPositionArgument < 0) {
                return endOffset
            }

            val expression = insertedElement.toUElement().getUCallExpression() ?: return endOffset
            // If the inserted call has fewer arguments than expected, the caret falls back to the
            // end.
            if (expression.valueArgumentCount <= cursorPositionArgument) {
                return endOffset
            }

            // The caret is placed right after the chosen argument, so the user can fill that empty
            // slot.
            val sourcePsi = expression.valueArguments[cursorPositionArgument].sourcePsi ?: return endOffset
            return sourcePsi.endOffset
        }
    }
}
