// Stand-in for the IntelliJ Platform's PsiArrayInitializerMemberValue: {a, b} as an annotation attribute value.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiArrayInitializerMemberValue extends PsiAnnotationMemberValue {
  PsiAnnotationMemberValue @NotNull [] getInitializers();
}
