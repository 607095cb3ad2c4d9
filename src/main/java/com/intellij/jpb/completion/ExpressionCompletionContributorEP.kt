/*
 * Defines the extension point through which plugins receive the receiver class found by
 * ExpressionCompletionProvider and add items to the completion result. The provider calls
 * processClassReference when the receiver is a class reference with no expression type. It calls
 * processClassInstance, with the wrap type, when the receiver is a typed instance.
 */
package com.intellij.jpb.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpb.config.IocStateComponent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiClass

interface ExpressionCompletionContributorEP {
    /**
     * The default of true makes the provider skip this extension unless the caret is in a Spring
     * component or Spring test class.
     */
    val isOnlyForInjectableContext: Boolean get() = true

    fun processClassReference(
        psiClass: PsiClass,
        result: CompletionResultSet,
        smartCompletionAvailability: IocStateComponent.SmartCompletionAvailability,
        parameters: CompletionParameters
    )

    fun processClassInstance(
        referencedClass: PsiClass,
        wrapType: WrapType?,
        result: CompletionResultSet,
        smartCompletionAvailability: IocStateComponent.SmartCompletionAvailability,
        parameters: CompletionParameters
    )

    companion object {
        val EP_NAME: ExtensionPointName<ExpressionCompletionContributorEP> =
            ExtensionPointName.create("com.intellij.jpb.expressionCompletionContributor")
    }
}
