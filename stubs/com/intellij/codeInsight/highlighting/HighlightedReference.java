// Stand-in for the IntelliJ Platform's HighlightedReference: a reference that is highlighted as one.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiReference;

public interface HighlightedReference extends PsiReference {
}
