/*
 * Decides whether a word is reserved in Java by asking PsiUtil at the project's configured
 * language level.
 */
package com.intellij.jpb.ui.validation

import com.intellij.jpa.jpb.model.ui.validation.ReservedKeywordChecker
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.LanguageLevelProjectExtension
import com.intellij.psi.util.PsiUtil

class JavaReservedKeywordChecker(val project: Project): ReservedKeywordChecker {
    override fun isReservedKeyword(word: String): Boolean {
        // The level is read on each call, so a change in project settings takes effect at once.
        val languageLevel = LanguageLevelProjectExtension.getInstance(project)
        return PsiUtil.isKeyword(word, languageLevel.languageLevel)
    }
}
