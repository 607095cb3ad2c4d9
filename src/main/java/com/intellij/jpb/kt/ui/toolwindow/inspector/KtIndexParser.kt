/*
 * Rebuilds an Index model from the Kotlin source of an annotation, and finds the call in that
 * source that declares the index. Both paths unwrap the model's light annotation to its Kotlin
 * annotation entry. They then search the indexes array first and the uniqueConstraints array
 * second for a call whose name argument equals the model's index name. A match in indexes gives an
 * Index whose unique flag comes from the call and whose last argument is false. A match in
 * uniqueConstraints gives unique false and a last argument of true.
 */
package com.intellij.jpb.kt.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpa.jpb.modelkt.util.findArgument
import com.intellij.jpa.jpb.modelkt.util.findDeclaredBooleanArgument
import com.intellij.jpa.jpb.modelkt.util.findDeclaredStringArgument
import com.intellij.jpa.jpb.modelkt.util.findDeclaredStringArrayArgument
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.item.IndexModelParser
import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry
import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtCollectionLiteralExpression

class KtIndexParser : IndexModelParser() {
    override fun getPsiElement(model: EntityInspectorIndexModel): PsiElement? {
        return getConstructorCall(model)
    }

    override fun parseIndex(model: EntityInspectorIndexModel): Index? {
        return getIndexOrConstraint(model)
    }

    private fun getIndexOrConstraint(model: EntityInspectorIndexModel): Index? {
        // Only light annotations backed by a Kotlin annotation entry are handled; anything else
        // yields null.
        val annotation = (model.annotationPointer.element as? KtLightAnnotationForSourceEntry)
            ?.kotlinOrigin as? KtAnnotationEntry ?: return null

        val indexCall = getConstructorCall(annotation, model.indexName, "indexes")
        if (indexCall != null) {
            // columnList is a single comma-separated string, so "a, b" becomes columns a and b
            // after trimming; a missing argument gives no columns, and the set drops repeated
            // names.
            val columns = indexCall.findDeclaredStringArgument("columnList")
                ?.split(',')?.map { it.trim() }
                ?: emptyList()
            // An omitted unique argument counts as false.
            val isUnique = indexCall.findDeclaredBooleanArgument("unique") ?: false
            return Index(model.indexName, columns.toMutableSet(), isUnique, false)
        }

        // indexes wins: a name declared in both arrays is read only from indexes, and a name found
        // in neither gives null.
        val constraintCall = getConstructorCall(annotation, model.indexName, "uniqueConstraints") ?: return null
        val columns = constraintCall.findDeclaredStringArrayArgument("columnNames")

        return Index(model.indexName, columns.toMutableSet(), false, true)
    }

    private fun getConstructorCall(
        annotation: KtAnnotationEntry,
        indexName: String?,
        category: String
    ): KtCallExpression? {
        // Only an array-literal argument ([...]) is searched; any other form of argument, or no
        // argument at all, yields null.
        val constructorCalls = annotation.findArgument(category)
            ?.argumentExpression
            ?.let { it as? KtCollectionLiteralExpression }
            ?.innerExpressions

        // A non-call entry compares as null here, so with a null index name it can be the first
        // match, and the cast below then returns null.
        return constructorCalls?.find {
            (it as? KtCallExpression)?.findDeclaredStringArgument("name") == indexName
        } as? KtCallExpression
    }

    private fun getConstructorCall(model: EntityInspectorIndexModel): KtCallExpression? {
        val annotation = (model.annotationPointer.element as? KtLightAnnotationForSourceEntry)
            ?.kotlinOrigin as? KtAnnotationEntry ?: return null

        // Same lookup order as getIndexOrConstraint, so the element returned is the call whose
        // arguments were parsed.
        var constructorCall = getConstructorCall(annotation, model.indexName, "indexes")
        if (constructorCall == null) {
            constructorCall = getConstructorCall(annotation, model.indexName, "uniqueConstraints")
        }
        return constructorCall
    }
}
