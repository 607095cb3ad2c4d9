// Stand-in for the IntelliJ Platform's TypeAnnotationProvider: gives the annotations of a type.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface TypeAnnotationProvider {
  TypeAnnotationProvider EMPTY = () -> PsiAnnotation.EMPTY_ARRAY;

  PsiAnnotation @NotNull [] getAnnotations();
}
