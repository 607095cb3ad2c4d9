// Stand-in for the IntelliJ Platform's PsiEllipsisType: T... of a varargs parameter.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

/**
 * Varargs array type whose texts end in "...", and toArrayType drops that mark.
 */
public class PsiEllipsisType extends PsiArrayType {
  public PsiEllipsisType(@NotNull PsiType componentType) {
    super(componentType);
  }

  @Override
  public @NotNull String getPresentableText() {
    return getComponentType().getPresentableText() + "...";
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getComponentType().getCanonicalText() + "...";
  }

  public @NotNull PsiArrayType toArrayType() {
    return new PsiArrayType(getComponentType());
  }
}
