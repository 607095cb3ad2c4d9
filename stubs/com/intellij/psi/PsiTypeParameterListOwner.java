// Stand-in for the IntelliJ Platform's PsiTypeParameterListOwner: a class or method with type parameters.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiTypeParameterListOwner extends PsiMember {
  @Nullable PsiTypeParameterList getTypeParameterList();

  boolean hasTypeParameters();

  PsiTypeParameter @NotNull [] getTypeParameters();
}
