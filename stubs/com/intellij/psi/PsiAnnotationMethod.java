// Stand-in for the IntelliJ Platform's PsiAnnotationMethod: an element of an annotation type, with its default value.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiAnnotationMethod extends PsiMethod {
  PsiAnnotationMethod[] EMPTY_ARRAY = new PsiAnnotationMethod[0];

  @Nullable PsiAnnotationMemberValue getDefaultValue();
}
