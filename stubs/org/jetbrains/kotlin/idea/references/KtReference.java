// Stand-in for the Kotlin plug-in's KtReference: a reference from a Kotlin element.
package org.jetbrains.kotlin.idea.references;

import com.intellij.psi.PsiReference;

public interface KtReference extends PsiReference {
}
