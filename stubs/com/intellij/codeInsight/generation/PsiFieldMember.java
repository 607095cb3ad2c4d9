// Stand-in for the IntelliJ Platform's PsiFieldMember: a field offered in a member chooser.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiField;

import org.jetbrains.annotations.NotNull;

public class PsiFieldMember extends PsiElementClassMember<PsiField> {
  public PsiFieldMember(@NotNull PsiField field) {
    super(field);
  }
}
