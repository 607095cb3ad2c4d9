/*
 * String-literal reference contract combining PsiReference, an unresolved-reference message
 * provider and quick fixes.
 */
package com.intellij.jpb.reference.hard

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.LocalQuickFixProvider
import com.intellij.psi.PsiReference

interface StringLiteralHardReference: PsiReference, EmptyResolveMessageProvider, LocalQuickFixProvider {
    /**
     * Offers no quick fixes unless an implementer overrides this.
     */
    override fun getQuickFixes(): Array<LocalQuickFix> = LocalQuickFix.EMPTY_ARRAY
}
