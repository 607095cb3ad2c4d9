/*
 * Registers InjectionCompletionProvider for basic completion with an unconstrained psiElement()
 * pattern, so the provider is consulted at every position.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.patterns.PlatformPatterns

class InjectionCompletionContributor : CompletionContributor() {
  init {
    extend(CompletionType.BASIC, PlatformPatterns.psiElement(), InjectionCompletionProvider())
  }
}
