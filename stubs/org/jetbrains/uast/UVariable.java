// Stand-in for the IntelliJ Platform's UVariable: a field, parameter or local variable in UAST.
package org.jetbrains.uast;

import com.intellij.psi.PsiVariable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UVariable extends UDeclaration, PsiVariable {
  @Override
  @NotNull PsiVariable getJavaPsi();

  @Nullable UTypeReferenceExpression getTypeReference();
}
