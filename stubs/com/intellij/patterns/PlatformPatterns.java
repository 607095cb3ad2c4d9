// Stand-in for the IntelliJ Platform's PlatformPatterns: where patterns on PSI elements start.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class PlatformPatterns extends StandardPatterns {
  public static @NotNull PsiElementPattern<PsiElement> psiElement() {
    return new PsiElementPattern<>(PsiElement.class, (element, context) -> true);
  }

  public static <T extends PsiElement> @NotNull PsiElementPattern<T> psiElement(@NotNull Class<T> aClass) {
    return new PsiElementPattern<>(aClass, (element, context) -> true);
  }

  public static @NotNull PsiElementPattern<PsiElement> psiElement(@NotNull IElementType type) {
    return psiElement().withElementType(type);
  }

  public static @NotNull ElementTypePattern elementType() {
    return new ElementTypePattern(type -> true);
  }
}
