// Stand-in for the IntelliJ Platform's UParameter: a method parameter in UAST, also the Java PsiParameter itself.
package org.jetbrains.uast;

import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

public interface UParameter extends UVariable, PsiParameter {
  @Override
  @NotNull PsiParameter getJavaPsi();
}
