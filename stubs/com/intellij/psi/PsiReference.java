// Stand-in for the IntelliJ Platform's PsiReference: a reference from a place in an element to a declaration.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getAbsoluteRange shifts the in-element range by the element's start offset: range 2..5 in an
 * element starting at 100 gives 102..105.
 */
public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  @NotNull PsiElement getElement();

  @NotNull TextRange getRangeInElement();

  @Nullable PsiElement resolve();

  @NotNull String getCanonicalText();

  PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException;

  PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException;

  boolean isReferenceTo(@NotNull PsiElement element);

  default Object @NotNull [] getVariants() {
    return new Object[0];
  }

  boolean isSoft();

  default @NotNull TextRange getAbsoluteRange() {
    TextRange range = getRangeInElement();
    int start = getElement().getTextRange().getStartOffset();
    return new TextRange(range.getStartOffset() + start, range.getEndOffset() + start);
  }
}
