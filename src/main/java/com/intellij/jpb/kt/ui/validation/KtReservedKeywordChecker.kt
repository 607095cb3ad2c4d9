/*
 * Answers whether a word is a Kotlin keyword by looking it up in the Kotlin renderer's generated
 * keyword set.
 */
package com.intellij.jpb.kt.ui.validation

import com.intellij.jpa.jpb.model.ui.validation.ReservedKeywordChecker
import org.jetbrains.kotlin.renderer.KeywordStringsGenerated

class KtReservedKeywordChecker : ReservedKeywordChecker {
    override fun isReservedKeyword(word: String): Boolean {
        return KeywordStringsGenerated.KEYWORDS.contains(word)
    }
}
