// Stand-in for the IntelliJ Platform's UElement: a node of the language-independent tree (UAST),
// here a thin adapter over a Java PSI element.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface UElement {
  /** The PSI element this node was made from. */
  @Nullable PsiElement getSourcePsi();

  /** The Java PSI view of this node; for Java code the same element as getSourcePsi(). */
  @Nullable PsiElement getJavaPsi();

  @Nullable UElement getUastParent();

  default boolean isPsiValid() {
    PsiElement psi = getSourcePsi();
    return psi == null || psi.isValid();
  }
}
