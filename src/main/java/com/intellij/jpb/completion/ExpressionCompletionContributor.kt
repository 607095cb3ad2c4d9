/*
 * Registers ExpressionCompletionProvider for basic completion on every PSI element, so the
 * provider's own checks decide when it adds anything.
 */
package com.intellij.jpb.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.patterns.PlatformPatterns

class ExpressionCompletionContributor : CompletionContributor() {
    init {
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), ExpressionCompletionProvider())
    }
}
