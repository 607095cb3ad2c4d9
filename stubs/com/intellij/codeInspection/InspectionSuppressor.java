// Stand-in for the IntelliJ Platform's InspectionSuppressor (<lang.inspectionSuppressor>): says whether an
// inspection's problems at an element are hidden, and which suppress actions are offered.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InspectionSuppressor {
  boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId);

  SuppressQuickFix @NotNull [] getSuppressActions(@Nullable PsiElement element, @NotNull String toolId);
}
