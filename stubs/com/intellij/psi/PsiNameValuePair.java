// Stand-in for the IntelliJ Platform's PsiNameValuePair: one attribute of an annotation, name = value.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiNameValuePair extends PsiNamedElement {
  PsiNameValuePair[] EMPTY_ARRAY = new PsiNameValuePair[0];

  @Nullable PsiIdentifier getNameIdentifier();

  @NotNull String getAttributeName();

  @Nullable PsiAnnotationMemberValue getValue();

  @Nullable String getLiteralValue();

  @NotNull PsiAnnotationMemberValue setValue(@NotNull PsiAnnotationMemberValue newValue);
}
