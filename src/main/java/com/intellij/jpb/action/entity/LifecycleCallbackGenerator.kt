/*
 * Language-specific service that adds a lifecycle callback method to an entity class. Its
 * companion provider offers helpers shared by implementations: one picks the annotation's package,
 * the other derives the method name from the annotation name.
 */
package com.intellij.jpb.action.entity

import com.intellij.jpa.jpb.model.backend.ed.getJpaPrefix
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

interface LifecycleCallbackGenerator : HLanguageService {

    fun generate(editor: Editor?, entityClass: PsiClass, callbackName: String)

    companion object : HLanguageService.Provider<LifecycleCallbackGenerator>(LifecycleCallbackGenerator::class.java) {
        private const val POST_CONSTRUCT = "PostConstruct"
        private const val PERSISTENCE_PACKAGE = "persistence"
        private const val ANNOTATION_PACKAGE = "annotation"

        @JvmStatic
        fun getAnnPackage(project: Project, module: Module?, annName: String): String {
            val pack = getJpaPrefix(project, module)
            // PostConstruct lives in the "annotation" package rather than "persistence"
            return if (annName == POST_CONSTRUCT) pack.replace(PERSISTENCE_PACKAGE, ANNOTATION_PACKAGE) else pack
        }

        // Lowercases only the first character, so PostLoad becomes postLoad; a blank name gives
        // "unknown" instead of failing on index 0.
        @JvmStatic
        fun generateMethodNameByAnnotation(annotationName: String): String =
            if (annotationName.isBlank()) "unknown" else annotationName[0].lowercaseChar() + annotationName.substring(1)
    }

}
