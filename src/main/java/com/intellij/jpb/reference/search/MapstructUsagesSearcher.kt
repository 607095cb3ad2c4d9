/*
 * Adds MapStruct mapping annotations to method reference searches on entity classes. For a
 * searched method whose containing class is an entity, it walks every mapper that MapStructUtil
 * finds in the effective scope. For each one it collects the mapper method's @Mapping annotations
 * and reports the references in their target or source value that resolve to the searched method.
 * Everything runs in one read action.
 */
package com.intellij.jpb.reference.search

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpb.action.creation.entity.EntityDtoModel
import com.intellij.jpb.action.creation.entity.MappingDirection
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.application.ReadAction
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiReference
import com.intellij.psi.search.searches.MethodReferencesSearch
import com.intellij.util.Processor
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getUastParentOfType
import org.jetbrains.uast.toUElement

class MapstructUsagesSearcher : QueryExecutorBase<PsiReference, MethodReferencesSearch.SearchParameters>() {
    override fun processQuery(queryParameters: MethodReferencesSearch.SearchParameters, consumer: Processor<in PsiReference>) {
        // The search is skipped entirely whenever isHaveMapstructPlugin returns true.
        if (HProjectUtils.isHaveMapstructPlugin()) return

        ReadAction.run<RuntimeException> {
            val targetMethod = queryParameters.method
            // field holds the class that contains the searched method; a non-UMethod, or a method
            // with no class, ends the search.
            val field = (queryParameters.method.toUElement() as? UMethod)?.getUastParentOfType<UClass>(false) ?: return@run
            if (EntityUtil.isEntity(field.javaPsi)) {
                MapStructUtil.getAllMappers(
                    queryParameters.project,
                    queryParameters.effectiveSearchScope
                ).forEach model@{ model ->
                    val mappingsAnnotations = getMappingAnnotations(model)
                    // TO_ENTITY models read the target attribute; every other direction reads
                    // source.
                    val mappedByAttribute = if (model.direction == MappingDirection.TO_ENTITY) "target" else "source"

                    mappingsAnnotations
                        .forEach { ann ->
                            val target = ann.findAttributeValue(mappedByAttribute) ?: return@forEach
                            // Every matching reference is passed on; the result of
                            // consumer.process is ignored, so the loop never stops early.
                            target.references
                                .filter { it.isReferenceTo(targetMethod) }
                                .forEach { consumer.process(it) }
                        }
                }
            }
        }
    }

    private fun getMappingAnnotations(model: EntityDtoModel): List<PsiAnnotation> {
        val mappingsAnnotations = mutableListOf<PsiAnnotation>()
        val method = model.method ?: return emptyList()
        method.annotations
            .filter { it.hasQualifiedName("org.mapstruct.Mapping") }
            .let { mappingsAnnotations.addAll(it) }

        // Fall back to the @Mappings container when no direct @Mapping annotations are present
        if (mappingsAnnotations.isEmpty()) {
            // With no @Mappings either, the empty list is returned; otherwise its value array
            // supplies the nested @Mapping annotations.
            val mappingsAnnotation = method.getAnnotation(("org.mapstruct.Mappings")) ?: return mappingsAnnotations
            mappingsAnnotations.addAll(StudioAnnotationUtil.getArrayValueAnnotations(mappingsAnnotation, "value"))
        }

        return mappingsAnnotations
    }
}
