/*
 * Removes or replaces Java annotations. Both operations first find the PsiAnnotation for the
 * reported element, which is either the element itself or its nearest enclosing annotation, and do
 * nothing when there is none.
 */
package com.intellij.jpa.jpb.model.inspection.fix

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifierList
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PsiTreeUtil

class JavaAnnotationReplacer : AnnotationReplacer {
    override fun removeAnnotation(annotation: PsiElement) {
        annotationOf(annotation)?.delete()
    }

    override fun replace(annotation: PsiElement, fqns: List<String>) {
        val psiAnnotation = annotationOf(annotation) ?: return
        // New annotations can only be added through a modifier list, so an annotation placed
        // anywhere else is left unchanged.
        val modifierList = psiAnnotation.parent as? PsiModifierList ?: return
        val codeStyleManager = JavaCodeStyleManager.getInstance(annotation.project)
        for (fqn in fqns) {
            // Names the list already has are skipped, so no annotation is duplicated. Each added
            // one has its qualified name shortened.
            if (!modifierList.hasAnnotation(fqn)) codeStyleManager.shortenClassReferences(modifierList.addAnnotation(fqn))
        }
        // The old annotation is deleted only after its replacements have been added.
        psiAnnotation.delete()
    }

    private fun annotationOf(element: PsiElement): PsiAnnotation? =
        element as? PsiAnnotation ?: PsiTreeUtil.getParentOfType(element, PsiAnnotation::class.java)
}
