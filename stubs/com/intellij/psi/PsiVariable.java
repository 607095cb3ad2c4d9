// Stand-in for the IntelliJ Platform's PsiVariable: a field, parameter or local variable.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiVariable extends PsiModifierListOwner, PsiNameIdentifierOwner {
  @NotNull PsiType getType();

  @Nullable PsiTypeElement getTypeElement();

  @Nullable PsiExpression getInitializer();

  boolean hasInitializer();

  @Nullable Object computeConstantValue();

  @Override
  @Nullable PsiIdentifier getNameIdentifier();

  @Override
  @NotNull String getName();

  void setInitializer(@Nullable PsiExpression initializer) throws IncorrectOperationException;

  /**
   * An empty body in this stub; the platform's fields and locals split a grouped declaration and
   * move C-style array brackets onto the type.
   */
  default void normalizeDeclaration() throws IncorrectOperationException {
  }
}
