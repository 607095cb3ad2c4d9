// Stand-in for the Kotlin plug-in's psiUtil: where an element's text ends in its file; a name quoted when it is no
// plain identifier (a keyword, e.g. `fun`).
package org.jetbrains.kotlin.psi.psiUtil

import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.renderer.KeywordStringsGenerated

val PsiElement.endOffset: Int
  get() = textRange.endOffset

fun quoteIfNeeded(name: String): String =
  if (name in KeywordStringsGenerated.KEYWORDS || !Regex("[A-Za-z_][A-Za-z0-9_]*").matches(name)) "`$name`" else name
