/*
 * Supplies MappedByReference for string expressions given as `mappedBy` in JPA relationship
 * annotations.
 */
package com.intellij.jpb.reference

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.uast.UExpressionPattern
import com.intellij.patterns.uast.UastPatterns
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiReference
import com.intellij.psi.UastInjectionHostReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.uast.UExpression

class MappedByReferenceProvider : UastInjectionHostReferenceProvider() {
    override fun getReferencesForInjectionHost(
        uExpression: UExpression,
        host: PsiLanguageInjectionHost,
        context: ProcessingContext
    ): Array<PsiReference> {
        return arrayOf(MappedByReference(uExpression))
    }

    companion object {
        /**
         * Each of the four relationship annotation names is prefixed with both javax.persistence
         * and jakarta.persistence. For example, OneToMany yields "javax.persistence.OneToMany" and
         * "jakarta.persistence.OneToMany", which gives eight qualified names in all. Only the
         * `mappedBy` parameter of these annotations matches.
         */
        val pattern: UExpressionPattern<*, *> =
            UastPatterns.injectionHostUExpression()
                .annotationParam(
                    StandardPatterns.string()
                        .oneOf(
                            listOf(
                                JpaAttributeAnnotation.OneToMany, JpaAttributeAnnotation.ManyToMany,
                                JpaAttributeAnnotation.OneToOne, JpaAttributeAnnotation.ManyToOne
                            ).flatMap { listOf("javax.persistence.${it.name}", "jakarta.persistence.${it.name}") }
                        ),
                    "mappedBy"
                )
    }
}
