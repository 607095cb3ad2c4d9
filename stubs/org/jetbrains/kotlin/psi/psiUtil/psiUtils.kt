// Stand-in for the Kotlin plug-in's psiUtil offset extension: where an element's text ends in its file.
package org.jetbrains.kotlin.psi.psiUtil

import com.intellij.psi.PsiElement

val PsiElement.endOffset: Int
  get() = textRange.endOffset
