// Stand-in for the IntelliJ Platform's JavaCodeFragment: a piece of Java code typed in a field (a type or class
// name), resolved from a context element; a visibility checker decides which declarations are offered.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaCodeFragment extends PsiFile {
  @FunctionalInterface
  interface VisibilityChecker {
    enum Visibility { VISIBLE, NOT_VISIBLE, DEFAULT_VISIBILITY }

    VisibilityChecker EVERYTHING_VISIBLE = (declaration, place) -> Visibility.VISIBLE;

    Visibility isDeclarationVisible(PsiElement declaration, PsiElement place);
  }

  @Nullable VisibilityChecker getVisibilityChecker();

  void setVisibilityChecker(@Nullable VisibilityChecker checker);
}
