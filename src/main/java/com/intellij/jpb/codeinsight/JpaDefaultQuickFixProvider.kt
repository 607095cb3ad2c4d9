/*
 * Chooses an entity or repository fix for an unresolved Java reference from the kind of its parent
 * element: a type inside an entity class, a reference list, or a method call.
 */
package com.intellij.jpb.codeinsight

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.inspection.fix.CreateCustomEntityFix
import com.intellij.jpb.inspection.fix.CreateMappedSupperClassEntityFix
import com.intellij.jpb.util.SUastUtils
import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceList
import com.intellij.psi.PsiTypeElement

class JpaDefaultQuickFixProvider : UnresolvedClassReferenceQuickFixEP {
    /**
     * Not class-only, so lowercase names such as called methods also reach createQuickFix.
     */
    override fun isClassRefOnly(): Boolean = false

    override fun createQuickFix(ref: PsiReference): IntentionAction? {
        val refElement = ref.element
        if (refElement.language != JavaLanguage.INSTANCE) return null
        val parent = refElement.parent
        val containingClass = SUastUtils.getContainingClass(refElement)
        // This fix is returned without the availability check applied to the others below.
        if (containingClass != null && EntityUtil.isEntity(containingClass) && parent is PsiTypeElement) {
            return CreateCustomEntityFix(ref)
        }
        val action: BaseIntentionAction
        action = if (parent is PsiReferenceList) {
            CreateMappedSupperClassEntityFix(ref)
        } else if (parent is PsiMethodCallExpression) {
            CreateMethodToRepositoryFix(ref)
        } else {
            return null
        }

        val psiFile = refElement.containingFile
        // Availability is checked without an editor; an unavailable fix yields null, so nothing is
        // registered.
        return if (action.isAvailable(psiFile.project, null, psiFile)) action else null
    }
}
