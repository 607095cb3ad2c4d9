// Stand-in for the IntelliJ Platform's UAnnotation: an annotation in UAST.
package org.jetbrains.uast;

import com.intellij.psi.PsiAnnotation;

import org.jetbrains.annotations.Nullable;

public interface UAnnotation extends UElement {
  @Override
  @Nullable PsiAnnotation getJavaPsi();

  @Nullable String getQualifiedName();
}
