// Stand-in for the IntelliJ Platform's older Kotlin forms of the offset extensions (getStartOffset/getEndOffset).
@file:JvmName("PsiOffsets")

package com.intellij.psi.util

import com.intellij.psi.PsiElement

@JvmName("startOffsetOf")
fun PsiElement.getStartOffset(): Int = textRange.startOffset

@JvmName("endOffsetOf")
fun PsiElement.getEndOffset(): Int = textRange.endOffset
