// Stand-in for the IntelliJ Platform's PsiAnonymousClass: an anonymous class in an expression.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiAnonymousClass extends PsiClass {
  @NotNull PsiClassType getBaseClassType();
}
