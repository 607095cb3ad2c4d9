// Stand-in for the IntelliJ Platform's UExpression: an expression in UAST.
package org.jetbrains.uast;

import com.intellij.psi.PsiType;

import org.jetbrains.annotations.Nullable;

public interface UExpression extends UElement {
  /** The expression's type, or null if it has none (e.g. a reference to a class). */
  @Nullable PsiType getExpressionType();

  /** The expression's constant value, or null if it is not a constant. */
  @Nullable Object evaluate();
}
