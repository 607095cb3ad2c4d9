/*
 * Declares the extension point through which providers contribute a quick fix for a class
 * reference; each implementation returns an action, or null when it does not apply.
 */
package com.intellij.jpb.codeinsight

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiReference

interface UnresolvedClassReferenceQuickFixEP {

    companion object {
        /**
         * Implementations are registered and looked up under this id.
         */
        val EP_NAME = ExtensionPointName.create<UnresolvedClassReferenceQuickFixEP>("com.intellij.jpb.unresolvedClassReferenceQuickFixProvider")
    }

    fun createQuickFix(ref: PsiReference): IntentionAction?

    fun isLonerFix(): Boolean = true

    fun isClassRefOnly(): Boolean = true

}
