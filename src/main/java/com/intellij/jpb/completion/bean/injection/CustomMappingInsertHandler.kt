/*
 * Replaces the qualified reference expression at the completion offset with a call to a mapping
 * method on `this`, creating that method in the enclosing class when no matching one-parameter
 * method exists. handleInsert drives the flow: it picks a method name, ensures the method exists,
 * builds the replacement expression, swaps it in, shortens references and moves the caret. The old
 * receiver becomes one argument of the call, or, when a wrap type is set for a non-collection
 * mapping, the source of a map expression whose lambda calls the method. wrap keeps the duplicate
 * check and the generated signature using the same type text.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.psibuilder.PsiBuilderFactory
import com.intellij.jpa.jpb.model.psibuilder.interfaces.ExpressionBuilder
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.toPsiType
import com.intellij.jpb.action.creation.mapping.MapperMethodReferenceInfo
import com.intellij.jpb.completion.bean.injection.EntityToDtoMapperDialog.CollectionMappingType.COLLECTION
import com.intellij.jpb.completion.bean.injection.EntityToDtoMapperDialog.MappingDirection.TO_DTO
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.util.endOffset
import java.util.Locale
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.getUCallExpression
import org.jetbrains.uast.toUElement

/**
 * argPosition is the slot, among argsCount argument slots, that receives the old receiver; the
 * other slots are left empty. A negative cursorPositionArgument leaves the caret at the end of the
 * inserted element.
 */
class CustomMappingInsertHandler(
    private val mapperModel: EntityToDtoMapperDialog.MapperModel,
    private val argPosition: Int = 0,
    private val argsCount: Int = 1,
    private val cursorPositionArgument: Int = -1,
) {
    fun handleInsert(context: InsertionContext) {
        // If the offset is not inside a qualified reference within a class, nothing is changed.
        val element = context.file.findElementAt(context.startOffset).toUElement() ?: return
        val uExpression = element.getParentOfType<UQualifiedReferenceExpression>() ?: return
        val psiElement = uExpression.sourcePsi ?: return
        val sourceUClass = uExpression.getParentOfType<UClass>() ?: return
        val methodName = (mapperModel.mapperInfo as? MapperMethodReferenceInfo)?.methodName ?: decideMethodName()
        // The method is ensured before the replacement, so the inserted call names a method the
        // class already declares.
        createMappingMethodIfRequired(sourceUClass, methodName)
        val newExpressionBuilder = createNewExpressionBuilder("this", methodName, uExpression)
        // replace returns the element now in the tree; the later steps use it rather than the
        // replaced psiElement.
        val insertedElement = psiElement.replace(newExpressionBuilder.buildPsiElement(context.project))

        TemplateHelper.getInstance(insertedElement)?.shortenReferences(insertedElement)
        context.editor.caretModel.moveToOffset(getCaretPositionAfterInsertion(insertedElement))
    }

    private fun createMappingMethodIfRequired(sourceClass: UClass, methodName: String) {
        // With TO_DTO the source type is the entity and the target class is the DTO; otherwise the
        // roles swap. If either type is missing, no method is created.
        val entityType = if (TO_DTO == mapperModel.mappingDirection) {
            mapperModel.sourceType
        } else {
            mapperModel.targetClass?.toPsiType()
        } ?: return
        val dtoType = if (TO_DTO == mapperModel.mappingDirection) {
            mapperModel.targetClass?.toPsiType()
        } else {
            mapperModel.sourceType
        } ?: return

        // Only the parameter count, return type text and parameter type text are compared, not the
        // name, so a same-typed method with another name also counts as existing.
        val methodExists = sourceClass.methods.any { method ->
            method.javaPsi.parameterList.parametersCount == 1
                    && method.returnType?.canonicalText == wrap(dtoType.canonicalText)
                    && method.javaPsi.parameterList.getParameter(0)!!.type.canonicalText == wrap(entityType.canonicalText)
        }
        if (methodExists) return

        val sourceFqn = Fqn.ofType(entityType)
        val sourceType = Fqn.ofType(entityType).className
        // For example, an entity class `Owner` gives the parameter `owner`, or `owners` for a
        // collection mapping.
        val paramName = if (mapperModel.isCollectionMapping) {
            StringUtil.pluralize(sourceType.replaceFirstChar { it.lowercase(Locale.getDefault()) })
        } else {
            sourceType.replaceFirstChar { it.lowercase(Locale.getDefault()) }
        }
        val templateHelper = TemplateHelper.getInstance(sourceClass.javaPsi) ?: return
        val returnType = wrap(dtoType.canonicalText)
        val sourceType1 = wrap(entityType.canonicalText)
        val mappingMethod = templateHelper.createMethod(
            sourceClass.javaPsi,
            "protected",
            false,
            methodName,
            returnType,
            when (SourceLanguage.from(sourceClass.javaPsi)) {
                SourceLanguage.KOTLIN -> "TODO(\"Implement mapping\")"
                SourceLanguage.JAVA -> """
                //TODO Implement mapping
                return null;""".trimIndent()

                else -> ""
            },
            paramName to sourceType1,
        )
        // The new method goes after the last method, or just before the class end offset when the
        // class has no methods.
        val lastMethodEnd = sourceClass.methods.lastOrNull()?.endOffset ?: (sourceClass.endOffset - 1)
        val added = templateHelper.addElementToClass(sourceClass.javaPsi, mappingMethod, lastMethodEnd) ?: return
        TemplateHelper.getInstance(added)?.shortenReferences(added)
    }

    /**
     * Only collection mappings with a wrap type are wrapped: wrap fqn `W` and `a.Owner` give
     * `W<a.Owner>`; otherwise the name is returned unchanged.
     */
    private fun wrap(qualifiedName: String): String {
        val wrapType = mapperModel.wrapType
        return when {
            wrapType != null && mapperModel.isCollectionMapping -> {
                "${wrapType.fqn}<$qualifiedName>"
            }

            else -> {
                qualifiedName
            }
        }
    }

    /**
     * This relies on targetClass and its name being non-null.
     */
    private fun decideMethodName(): String {
        return if (TO_DTO == mapperModel.mappingDirection) {
            buildMappingMethodName(Fqn.ofType(mapperModel.sourceType).className, mapperModel.targetClass!!.name!!)
        } else {
            buildMappingMethodName(mapperModel.targetClass!!.name!!, Fqn.ofType(mapperModel.sourceType).className)
        }
    }

    private fun buildMappingMethodName(source: String, target: String): String {
        // Both parts get an upper-case first letter: "owner" and "OwnerDto" give
        // "mapOwnerToOwnerDto", and COLLECTION pluralizes both parts, giving
        // "mapOwnersToOwnerDtos".
        return if (COLLECTION == mapperModel.collectionMappingType) {
            "map${StringUtil.pluralize(source.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })}To${StringUtil.pluralize(target.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })}"
        } else {
            "map${source.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}To${target.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}"
        }
    }

    private fun createNewExpressionBuilder(
        sourceClass: String,
        methodName: String,
        uExpression: UQualifiedReferenceExpression
    ): ExpressionBuilder {
        // sourceClass holds the owner text of the call, here "this", not a class name.
        val builderFactory = PsiBuilderFactory.getInstance(uExpression.sourcePsi!!)!!

        // A wrap type together with several argument slots is rejected, and the exception
        // propagates out of handleInsert.
        if (mapperModel.wrapType != null && argsCount > 1) {
            throw IllegalStateException()
        }

        val methodCallBuilderBase = builderFactory.createMethodCallExpressionBuilder()
            .methodOwner(sourceClass)
            .methodName(methodName)

        val receiverPsi = uExpression.receiver.sourcePsi
        val receiverExpressionBuilder = receiverPsi?.let { builderFactory.createExistingExpressionBuilder(it) }
        if (receiverExpressionBuilder != null) {
            // A wrap type produces a map expression only for non-collection mappings; collection
            // mappings carry it in the method signature instead.
            val wrapType = mapperModel.wrapType.takeIf { !mapperModel.isCollectionMapping }
            if (wrapType != null) {
                return builderFactory.createMapExpressionBuilder()
                    .sourceExpression(receiverExpressionBuilder)
                    .mapExpression(builderFactory.createLambdaExpressionBuilder().expression(methodCallBuilderBase))
                    .targetWrapType(wrapType)
            } else {
                // For example, argsCount 3 and argPosition 1 give the arguments (empty, receiver,
                // empty).
                repeat(argsCount) { i ->
                    if (argPosition == i) {
                        methodCallBuilderBase.argument(receiverExpressionBuilder)
                    } else {
                        methodCallBuilderBase.emptyArgument()
                    }
                }
            }
        }
        // When the receiver has no source element, the call is returned without any arguments.
        return methodCallBuilderBase
    }

    private fun getCaretPositionAfterInsertion(insertedElement: PsiElement): Int {
        val initialCaretPosition = insertedElement.endOffset
        if (cursorPositionArgument < 0) {
            return initialCaretPosition
        }
        val methodCall = insertedElement.toUElement().getUCallExpression() ?: return initialCaretPosition
        // An argument index past the call's arguments falls back to the end of the inserted
        // element.
        if (methodCall.valueArgumentCount <= cursorPositionArgument) {
            return initialCaretPosition
        }
        val cursorPositionArgument = methodCall.valueArguments[cursorPositionArgument]
        return cursorPositionArgument.sourcePsi?.endOffset ?: initialCaretPosition
    }
}
