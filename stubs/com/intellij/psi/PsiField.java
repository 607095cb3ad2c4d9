// Stand-in for the IntelliJ Platform's PsiField: a field of a class (or an enum constant).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiField extends PsiMember, PsiVariable, PsiDocCommentOwner {
  PsiField[] EMPTY_ARRAY = new PsiField[0];

  @Override
  @NotNull String getName();
}
