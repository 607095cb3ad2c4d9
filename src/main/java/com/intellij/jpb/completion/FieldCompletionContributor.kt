/*
 * Registers FieldCompletionProvider for basic completion on every PSI element, with no pattern
 * limiting where it is invoked.
 */
package com.intellij.jpb.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.patterns.PlatformPatterns

class FieldCompletionContributor : CompletionContributor() {
    init {
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), FieldCompletionProvider())
    }
}
