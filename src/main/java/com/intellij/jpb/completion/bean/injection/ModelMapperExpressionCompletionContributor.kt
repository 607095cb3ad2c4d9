/*
 * Adds ModelMapper-based conversion suggestions after an expression whose type is an entity or a
 * DTO. Suggestions appear only when smart completion is not disabled and the module uses
 * ModelMapper. An entity gets one item per DTO known for it, and a DTO gets one item for its
 * entity. Each MapViaModelMapperLookupElement appears as "mapTo" plus the target class name and
 * builds a call to the ModelMapper bean's map method, wrapped in an element-wise map when a wrap
 * type is given.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.psibuilder.PsiBuilderFactory
import com.intellij.jpa.jpb.model.psibuilder.interfaces.ExpressionBuilder
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.mapping.modelmapper.ModelMapperUtil
import com.intellij.jpb.completion.ExpressionCompletionContributorEP
import com.intellij.jpb.config.IocStateComponent
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.psi.PsiClass
import org.jetbrains.uast.UQualifiedReferenceExpression

class ModelMapperExpressionCompletionContributor : ExpressionCompletionContributorEP {
    /**
     * Class references in a static context contribute no suggestions.
     */
    override fun processClassReference(psiClass: PsiClass, result: CompletionResultSet,
                                       smartCompletionAvailability : IocStateComponent.SmartCompletionAvailability,
                                       parameters: CompletionParameters): Unit = Unit

    override fun processClassInstance(referencedClass: PsiClass, wrapType: WrapType?, result: CompletionResultSet,
                                      smartCompletionAvailability : IocStateComponent.SmartCompletionAvailability,
                                      parameters: CompletionParameters) {
        val project = referencedClass.project

        if (smartCompletionAvailability == IocStateComponent.SmartCompletionAvailability.DISABLE
                || !ModelMapperUtil.isModelMapperProject(project, parameters.position.module)) {
            return
        }

        val entityDtoService = EntityDtoService.getInstance(project)
        if (PojoBeanUtils.isDomainEntity(referencedClass)) {
            val dtoClasses = entityDtoService.getDtosForEntity(referencedClass.qualifiedName!!)
            if (!dtoClasses.isEmpty()) {
                for (dtoClass in dtoClasses) {
                    result.addElement(MapViaModelMapperLookupElement(dtoClass, wrapType))
                }
            }
        } else {
            // A class that is not a domain entity is treated as a possible DTO; if no entity is
            // registered for it, no item is added.
            val entityClass = entityDtoService.findEntityByDtoClass(referencedClass)
            if (entityClass != null) {
                result.addElement(MapViaModelMapperLookupElement(entityClass, wrapType))
            }
        }
    }

    /**
     * The bean method is the first method named "map" declared directly on the ModelMapper class,
     * without searching supertypes; first() throws if there is none.
     */
    class MapViaModelMapperLookupElement(private val targetClass: PsiClass, private val wrapType: WrapType? = null)
        : ExistBeanMethodLookupElement(ModelMapperUtil.getModelMapperPsiClass(targetClass.project),
                                       ModelMapperUtil.getModelMapperPsiClass(targetClass.project)
                                               .findMethodsByName("map", false)
                                               .first()) {

        override fun renderElement(presentation: LookupElementPresentation) {
            super.renderElement(presentation)
            presentation.icon = JpbIcons.InsightNavigate
            // For a target class UserDto the item reads "mapToUserDto".
            presentation.itemText = "mapTo" + targetClass.name
            presentation.setTypeText("from ModelMapper")
        }

        override fun getAllLookupStrings(): MutableSet<String> {
            // Super's lookup strings are copied into a new set so that typing "mapTo" plus the
            // class name also matches this item.
            val lookupStrings = mutableSetOf(*super.getAllLookupStrings().toTypedArray())
            lookupStrings.add("mapTo" + targetClass.name)
            return lookupStrings
        }

        /**
         * Builds one of three shapes, depending on whether the qualified expression has a receiver
         * and whether a wrap type was given.
         */
        override fun createNewExpressionBuilder(beanVarName: String,
                                                uExpression: UQualifiedReferenceExpression): ExpressionBuilder {
            val factory = PsiBuilderFactory.getInstance(uExpression.sourcePsi!!) as PsiBuilderFactory
            val methodExpressionBuilder = factory.createMethodCallExpressionBuilder()
                    .methodOwner(beanVarName)
                    .methodName(psiMethod.name)

            // Extract information about expression caller
            // foo.getSomeProp() -> `foo.getSomeProp()`
            // listOfProps.stream()
            //     .map(p -> p.getSomeProp()) -> `listOfProps`
            val lambdaParameter = uExpression.receiver
                    .sourcePsi
            // This class literal of the target type becomes the second argument of map in both
            // argument-taking shapes.
            val targetClassArgument = factory.createClassExpressionBuilder(targetClass.qualifiedName!!)
            // Without a receiver there is nothing to convert, so the bare call on the bean is
            // returned without arguments.
            return if (lambdaParameter == null) {
                methodExpressionBuilder
            } else if (wrapType == null) {
                methodExpressionBuilder
                        .argument(factory.createExistingExpressionBuilder(lambdaParameter))
                        .argument(targetClassArgument)
            } else {
                // Wrapped case: the receiver is mapped element by element through a lambda element
                // -> beanVar.map(element, TargetClass literal), and the result is collected into
                // the given wrap type.
                factory.createMapExpressionBuilder()
                        .sourceExpression(factory.createExistingExpressionBuilder(lambdaParameter))
                        .mapExpression(
                                factory.createLambdaExpressionBuilder()
                                        .argument("element")
                                        .expression(
                                                methodExpressionBuilder
                                                        .argument(factory.createReferenceExpressionBuilder("element"))
                                                        .argument(targetClassArgument)
                                        )
                        )
                        .targetWrapType(wrapType)
            }
        }
    }
}
