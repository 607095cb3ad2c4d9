// Stand-in for the IntelliJ Platform's PsiReferenceBase: a reference from a range of an element's text (by default
// the text inside a string literal's quotes) that subclasses resolve; a rename rewrites the text in that range.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;
  protected boolean mySoft;

  public PsiReferenceBase(@NotNull T element, @Nullable TextRange rangeInElement, boolean soft) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySoft = soft;
  }

  public PsiReferenceBase(@NotNull T element, @Nullable TextRange rangeInElement) {
    this(element, rangeInElement, false);
  }

  public PsiReferenceBase(@NotNull T element, boolean soft) {
    this(element, null, soft);
  }

  public PsiReferenceBase(@NotNull T element) {
    this(element, null, false);
  }

  @Override
  public @NotNull T getElement() {
    return myElement;
  }

  /** The given range, else the text between the quotes of a string literal, else the whole text. */
  @Override
  public @NotNull TextRange getRangeInElement() {
    // With no range set, a text like "abc" quoted at both ends gives 1 to 4; the platform asks the
    // element's manipulator instead.
    if (myRangeInElement != null) return myRangeInElement;
    String text = myElement.getText();
    int length = text == null ? 0 : text.length();
    if (length >= 2 && (text.charAt(0) == '"' && text.charAt(length - 1) == '"' || text.charAt(0) == '\'' && text.charAt(length - 1) == '\'')) {
      return new TextRange(1, length - 1);
    }
    return new TextRange(0, length);
  }

  public void setRangeInElement(@NotNull TextRange rangeInElement) {
    myRangeInElement = rangeInElement;
  }

  /** The text of the element within the range. */
  public @NotNull String getValue() {
    String text = myElement.getText();
    TextRange range = getRangeInElement();
    // A null text or one shorter than the range gives an empty string here, not an exception.
    return text == null || range.getEndOffset() > text.length() ? "" : range.substring(text);
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getValue();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Renaming works only for host Java elements, through the range shifted by the element's
    // start, not through a manipulator.
    if (myElement instanceof com.intellij.host.psi.JavaElement element) {
      int start = element.getTextRange().getStartOffset();
      TextRange range = getRangeInElement();
      com.intellij.host.psi.JavaEdits.replaceText(element, new TextRange(start + range.getStartOffset(), start + range.getEndOffset()), newElementName);
      return element;
    }
    throw new IncorrectOperationException("renaming through this reference is not supported by the host");
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("binding this reference is not supported by the host");
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    return myElement.getManager().areElementsEquivalent(resolve(), element);
  }

  @Override
  public boolean isSoft() {
    return mySoft;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getValue() + ")";
  }
}
