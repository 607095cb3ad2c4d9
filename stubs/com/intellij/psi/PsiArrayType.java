// Stand-in for the IntelliJ Platform's PsiArrayType: T[].
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiArrayType extends PsiType {
  private final PsiType componentType;

  public PsiArrayType(@NotNull PsiType componentType) {
    this(componentType, PsiAnnotation.EMPTY_ARRAY);
  }

  public PsiArrayType(@NotNull PsiType componentType, PsiAnnotation @NotNull [] annotations) {
    super(annotations);
    this.componentType = componentType;
  }

  public @NotNull PsiType getComponentType() {
    return componentType;
  }

  @Override
  public @NotNull String getPresentableText() {
    return componentType.getPresentableText() + "[]";
  }

  @Override
  public @NotNull String getCanonicalText() {
    return componentType.getCanonicalText() + "[]";
  }

  @Override
  public boolean isValid() {
    return componentType.isValid();
  }

  @Override
  public int getArrayDimensions() {
    return componentType.getArrayDimensions() + 1;
  }

  @Override
  public @NotNull PsiType getDeepComponentType() {
    return componentType.getDeepComponentType();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiArrayType other && other.getClass() == getClass() && other.componentType.equals(componentType);
  }

  @Override
  public int hashCode() {
    return componentType.hashCode() * 3;
  }
}
