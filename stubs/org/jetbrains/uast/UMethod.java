// Stand-in for the IntelliJ Platform's UMethod: a method or constructor in UAST, also the Java PsiMethod itself.
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UMethod extends UDeclaration, PsiMethod {
  @Override
  @NotNull PsiMethod getJavaPsi();

  @NotNull List<UParameter> getUastParameters();

  /** The return type as written; null for a constructor. */
  @Nullable UTypeReferenceExpression getReturnTypeReference();
}
