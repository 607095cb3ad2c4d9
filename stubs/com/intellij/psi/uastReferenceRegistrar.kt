// Stand-in for the IntelliJ Platform's registerUastReferenceProvider: registers a UAST reference
// provider as a PSI one whose pattern turns the element into UAST and asks the UAST pattern.
package com.intellij.psi

import com.intellij.patterns.ElementPattern
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UElement
import org.jetbrains.uast.toUElement

fun PsiReferenceRegistrar.registerUastReferenceProvider(
    pattern: ElementPattern<out UElement>,
    provider: UastReferenceProvider,
    priority: Double = PsiReferenceRegistrar.DEFAULT_PRIORITY
) {
    val psiPattern = object : ElementPattern<PsiElement> {
        override fun accepts(o: Any?, context: ProcessingContext): Boolean {
            val element = (o as? PsiElement).toUElement() ?: return false
            return pattern.accepts(element, context)
        }
    }
    registerReferenceProvider(psiPattern, object : PsiReferenceProvider() {
        override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
            val uElement = element.toUElement() ?: return PsiReference.EMPTY_ARRAY
            return provider.getReferencesByElement(uElement, context)
        }
    }, priority)
}
