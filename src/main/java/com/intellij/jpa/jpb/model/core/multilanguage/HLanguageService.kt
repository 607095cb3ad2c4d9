package com.intellij.jpa.jpb.model.core.multilanguage

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * A service written once per source language (Java, Kotlin). Its implementations are registered
 * side by side under the model's language-service extension point, each with its language:
 *
 * ```
 * <extensions defaultExtensionNs="com.intellij.jpa.jpb.model">
 *   <languageService language="JAVA" implementationClass="...JavaRepositoryUpdater"/>
 *   <languageService language="kotlin" implementationClass="...KtRepositoryUpdater"/>
 * </extensions>
 * ```
 *
 * and found by [LanguageServiceManager], usually through the service's companion [Provider].
 */
interface HLanguageService {

    /**
     * Finds the implementation of a language service: the companion object of the service
     * interface extends it.
     */
    open class Provider<T>(private val serviceClass: Class<out T>) {

        /** The implementation for the language of the element, or null when none is registered. */
        fun getInstance(psiElement: PsiElement): T? = LanguageServiceManager.getService(psiElement, serviceClass)

        /** The implementation for the language, or null when none is registered. */
        fun getInstance(project: Project, language: Language): T? =
            LanguageServiceManager.getInstance(project).getService(language, serviceClass)
    }
}
