// Stand-in for the IntelliJ Platform's Kotlin PSI extensions: startOffset/endOffset, parentOfType, childrenOfType.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

val PsiElement.startOffset: Int
  get() = textRange.startOffset

val PsiElement.endOffset: Int
  get() = textRange.endOffset

inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? =
  PsiTreeUtil.getParentOfType(this, T::class.java, !withSelf)

inline fun <reified T : PsiElement> PsiElement.childrenOfType(): List<T> =
  PsiTreeUtil.getChildrenOfTypeAsList(this, T::class.java)
