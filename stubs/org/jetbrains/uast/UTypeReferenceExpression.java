// Stand-in for the IntelliJ Platform's UTypeReferenceExpression: a type as written in a declaration.
package org.jetbrains.uast;

import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;

public interface UTypeReferenceExpression extends UExpression {
  @NotNull PsiType getType();
}
