// Stand-in for the IntelliJ Platform's UField: a field in UAST, also the Java PsiField itself.
package org.jetbrains.uast;

import com.intellij.psi.PsiField;

import org.jetbrains.annotations.NotNull;

public interface UField extends UVariable, PsiField {
  @Override
  @NotNull PsiField getJavaPsi();
}
