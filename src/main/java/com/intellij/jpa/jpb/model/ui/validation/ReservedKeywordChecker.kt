package com.intellij.jpa.jpb.model.ui.validation

import com.intellij.jpb.ui.validation.JavaReservedKeywordChecker
import com.intellij.psi.PsiElement

/**
 * Tells whether a word is reserved in a language, so it cannot name an attribute.
 */
interface ReservedKeywordChecker {
  fun isReservedKeyword(word: String): Boolean

  companion object {
    private const val KOTLIN_CHECKER = "com.intellij.jpb.kt.ui.validation.KtReservedKeywordChecker"

    /**
     * The checker of the element's language: Kotlin's keywords for a Kotlin element, Java's (at
     * the project's language level) otherwise. The Kotlin checker belongs to the plug-in's Kotlin
     * support, which is there only with the Kotlin plug-in; without it Java's keywords apply.
     */
    fun getInstance(element: PsiElement?): ReservedKeywordChecker {
      if (element != null && element.language.id.equals("kotlin", ignoreCase = true)) {
        val kotlinChecker = runCatching {
          Class.forName(KOTLIN_CHECKER).getDeclaredConstructor().newInstance() as ReservedKeywordChecker
        }.getOrNull()
        if (kotlinChecker != null) return kotlinChecker
      }
      val project = element?.project ?: return object : ReservedKeywordChecker {
        override fun isReservedKeyword(word: String) = javax.lang.model.SourceVersion.isKeyword(word)
      }
      return JavaReservedKeywordChecker(project)
    }
  }
}
