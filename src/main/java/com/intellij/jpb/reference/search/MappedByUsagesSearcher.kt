/*
 * Adds mappedBy usages to reference searches for a relationship field. When the searched element
 * navigates to a field carrying one of the Cardinality annotations, the searcher opens the field's
 * entity type. It keeps that entity's non-owner attributes that point back at the field's class
 * and whose mappedBy names the field, then reports the references inside their mappedBy values.
 * All of this runs inside one read action.
 */
package com.intellij.jpb.reference.search

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.module
import com.intellij.openapi.application.ReadAction
import com.intellij.psi.PsiField
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiReference
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.util.Processor
import com.intellij.util.QueryExecutor
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UField
import org.jetbrains.uast.getUastParentOfType
import org.jetbrains.uast.toUElement

class MappedByUsagesSearcher : QueryExecutor<PsiReference, ReferencesSearch.SearchParameters> {
    override fun execute(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor<in PsiReference>): Boolean {
        var result = true
        // An early return@run leaves result true, so for unrelated elements the search simply
        // continues.
        ReadAction.run<RuntimeException> {
            queryParameters.elementToSearch.toUElement() ?: return@run
            val field = queryParameters.elementToSearch.navigationElement.toUElement() as? UField ?: return@run
            val psiField = field.javaPsi as? PsiField ?: return@run
            // Fully qualified names of every Cardinality annotation, resolved for the field's
            // project and module.
            val allValues = EntityAttribute.Cardinality.values().map {
                it.getFqn(queryParameters.project, psiField.module())
            }
            // Only fields annotated with a relationship annotation can be the target of mappedBy
            if (field.uAnnotations.any { it.qualifiedName in allValues }) {
                val attributePsi = EntityAttributePsi.getInstance(psiField)
                val classFqn = psiField.getUastParentOfType<UClass>(false)?.qualifiedName ?: return@run
                val attrType = attributePsi.getType(null, false) as? EntityPsi ?: return@run
                val foundAttribute = attrType
                    .allAttributes
                    .filter {
                        // Example: for field customer in class Order, a non-owner attribute whose
                        // type is Order and whose mappedBy is customer matches.
                        !it.isOwner && it.type.fqn == classFqn && it.mappedBy == psiField.name
                    }
                    .flatMap { attribute ->
                        getReferencesFromAttribute(attribute.psiElement as PsiModifierListOwner)
                    }

                // all stops at the first consumer.process call that returns false, and that false
                // is recorded.
                result = foundAttribute.all { consumer.process(it) }
            }
        }
        // Returns false once the consumer asks to stop, so the search does not go on to other
        // executors.
        return result
    }

    /**
     * Takes the first Cardinality annotation present, in enum order, and returns the references in
     * its mappedBy value, or an empty list when either is missing.
     */
    private fun getReferencesFromAttribute(attribute: PsiModifierListOwner): List<PsiReference> {
        val annotation = EntityAttribute.Cardinality.values().mapNotNull {
            attribute.getAnnotation(it.getFqn(attribute.project, attribute.module()))
        }.firstOrNull() ?: return emptyList()
        return annotation.findAttributeValue("mappedBy")?.references?.toList() ?: emptyList()
    }
}
