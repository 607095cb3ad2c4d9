package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiElement

fun IntentionAction.wrapToAction(): IntentionActionWrapper {
    // Intentions that are not Iconable get no icon; the wrapper's text is still taken from the
    // intention.
    return IntentionActionWrapper(this, (this as? Iconable)?.getIcon(1))
}

fun Collection<AnAction>.withPsi(psiElement: PsiElement): List<AnAction> {
    return map {
        // Separators stay unwrapped so menu grouping is kept; every other action is bound to
        // psiElement.
        if (it is Separator) {
            it
        } else {
            ActionWithContextWrapper(psiElement, it)
        }
    }
}
