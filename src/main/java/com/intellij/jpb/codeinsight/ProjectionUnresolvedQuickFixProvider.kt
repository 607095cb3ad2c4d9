/*
 * Offers the projection-creation fix for a Java reference used as a type, keeping it only when the
 * fix's own availability check accepts the file.
 */
package com.intellij.jpb.codeinsight

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpb.inspection.fix.CreateProjectionFix
import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiTypeElement

class ProjectionUnresolvedQuickFixProvider : UnresolvedClassReferenceQuickFixEP {

    override fun isLonerFix() = false

    override fun createQuickFix(ref: PsiReference): IntentionAction? {
        if (ref.element.language != JavaLanguage.INSTANCE) return null
        // Only references whose parent is a type element qualify, such as Foo in a declaration
        // like Foo x.
        if (ref.element.parent is PsiTypeElement) {
            val fix = CreateProjectionFix(ref)
            // The fix is built first and checked with no editor; a failed check discards it.
            return if (fix.isAvailable(ref.element.containingFile.project, null, ref.element.containingFile)) {
                fix
            } else null
        }
        return null
    }
}
