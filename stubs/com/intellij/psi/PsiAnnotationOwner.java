// Stand-in for the IntelliJ Platform's PsiAnnotationOwner: something that carries annotations.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiAnnotationOwner {
  PsiAnnotation @NotNull [] getAnnotations();

  PsiAnnotation @NotNull [] getApplicableAnnotations();

  @Nullable PsiAnnotation findAnnotation(@NotNull String qualifiedName);

  @NotNull PsiAnnotation addAnnotation(@NotNull String qualifiedName);

  default boolean hasAnnotation(@NotNull String qualifiedName) {
    return findAnnotation(qualifiedName) != null;
  }
}
