/*
 * Registers quick fixes for unresolved references by asking each
 * UnresolvedClassReferenceQuickFixEP extension in turn. A reference qualifies only when its text
 * starts with a letter and its parent is not an annotation. The project must also use Spring Data,
 * or use JPA for the element's module.
 */
package com.intellij.jpb.codeinsight

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiReference

class CreateSuitableClassQuickFixProvider : UnresolvedReferenceQuickFixProvider<PsiReference>() {

    override fun getReferenceClass(): Class<PsiReference> {
        return PsiReference::class.java
    }

    override fun registerFixes(ref: PsiReference, registrar: QuickFixActionRegistrar) {
        val refElement = ref.element
        val refName = refElement.text
        val firstLetter = refName.firstOrNull() ?: return
        val projectToCheck = refElement.project
        // Negation binds tighter than ||, so this returns on a non-letter start, or when neither
        // Spring Data nor JPA applies.
        if (!firstLetter.isLetter() || !JpaUtils.isSpringDataProject(projectToCheck) && !JpaUtils.isJpaProject(projectToCheck, refElement.module))
            return  // check only names starting with letter

        if (refElement.parent is PsiAnnotation) return

        val extensions = UnresolvedClassReferenceQuickFixEP.EP_NAME.getExtensions()
        for (extension in extensions) {
            // Class-reference-only extensions run only for names starting with an uppercase
            // letter; when a loner fix produces an action, the loop stops and later extensions add
            // nothing.
            if (!extension.isClassRefOnly() || Character.isUpperCase(firstLetter)) {
                val intentionAction = extension.createQuickFix(ref)
                if (intentionAction != null) {
                    registrar.register(intentionAction)
                    if (extension.isLonerFix()) {
                        return
                    }
                }
            }
        }
    }
}
