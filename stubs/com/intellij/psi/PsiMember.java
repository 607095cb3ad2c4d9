// Stand-in for the IntelliJ Platform's PsiMember: a class, method or field, member of a class.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiMember extends PsiModifierListOwner, NavigatablePsiElement {
  PsiMember[] EMPTY_ARRAY = new PsiMember[0];

  @Nullable PsiClass getContainingClass();

  @Nullable String getName();
}
