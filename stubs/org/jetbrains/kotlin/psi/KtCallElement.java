// Stand-in for the Kotlin plug-in's KtCallElement: an element that calls something (a call, an annotation entry).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

public interface KtCallElement extends PsiElement {
}
