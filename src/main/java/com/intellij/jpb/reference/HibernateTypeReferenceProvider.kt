/*
 * Supplies HibernateTypeReference for string expressions that are the `type` argument of
 * org.hibernate.annotations.Type.
 */
package com.intellij.jpb.reference

import com.intellij.patterns.uast.UExpressionPattern
import com.intellij.patterns.uast.UastPatterns
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiReference
import com.intellij.psi.UastInjectionHostReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.uast.UExpression

class HibernateTypeReferenceProvider : UastInjectionHostReferenceProvider() {
    companion object {
        /**
         * Matches injection-host expressions passed as the `type` parameter of that annotation.
         */
        val pattern: UExpressionPattern<*, *> =
            UastPatterns.injectionHostUExpression()
                .annotationParam("org.hibernate.annotations.Type", "type")
    }

    override fun getReferencesForInjectionHost(
        uExpression: UExpression,
        host: PsiLanguageInjectionHost,
        context: ProcessingContext
    ): Array<PsiReference> {
        // Each matched expression gets exactly one reference.
        return arrayOf(HibernateTypeReference(uExpression))
    }
}
