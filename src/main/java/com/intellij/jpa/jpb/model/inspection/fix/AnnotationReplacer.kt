package com.intellij.jpa.jpb.model.inspection.fix

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService

/**
 * Per-language service that removes an annotation from its owner, or puts other annotations in
 * its place. The element is the annotation itself (as reported by an inspection).
 */
interface AnnotationReplacer : HLanguageService {
    companion object : HLanguageService.Provider<AnnotationReplacer>(AnnotationReplacer::class.java)

    fun removeAnnotation(annotation: com.intellij.psi.PsiElement)

    /** Adds the annotations named by their FQNs to the owner (those it lacks), then removes this one. */
    fun replace(annotation: com.intellij.psi.PsiElement, fqns: List<String>)
}
