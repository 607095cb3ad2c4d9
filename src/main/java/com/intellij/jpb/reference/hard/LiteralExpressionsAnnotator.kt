/*
 * Turns unresolved hard string-literal references into error annotations; a subclass only names
 * which reference class to check. For each reference on an injection host, it skips references of
 * other classes, soft references and resolved ones. It then builds one error over the reference's
 * text with every quick fix attached.
 */
package com.intellij.jpb.reference.hard

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost

/**
 * Marks as errors the string literals whose hard references of [getHardReferenceClass] resolve to nothing, with
 * the reference's own message over the reference's text and the fixes the reference offers.
 */
abstract class LiteralExpressionsAnnotator : Annotator {
    abstract fun getHardReferenceClass(): Class<out StringLiteralHardReference>

    override fun annotate(element: PsiElement, holder: AnnotationHolder) {
        if (element !is PsiLanguageInjectionHost) return
        for (reference in element.references) {
            // isInstance also accepts subclasses of the returned class, which is what makes the
            // cast below sound.
            if (!getHardReferenceClass().isInstance(reference) || reference.isSoft) continue
            if (reference.resolve() != null) continue
            val hardReference = reference as StringLiteralHardReference
            val message = hardReference.unresolvedMessagePattern
            var annotation = holder.newAnnotation(HighlightSeverity.ERROR, message).range(reference.absoluteRange)
            val fixes = hardReference.quickFixes
            // Each fix gets its own descriptor holding the whole fix array; with no fixes the
            // error still appears, just without any fixes.
            for (fix in fixes) {
                val descriptor = InspectionManager.getInstance(element.project)
                    .createProblemDescriptor(element, message, true, fixes, ProblemHighlightType.GENERIC_ERROR)
                annotation = annotation.newLocalQuickFix(fix, descriptor).range(reference.absoluteRange).registerFix()
            }
            // Nothing is shown until create() is called on the builder.
            annotation.create()
        }
    }
}
