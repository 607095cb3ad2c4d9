// Stand-in for the IntelliJ Platform's PsiReferenceBase: a reference from a range of an element (by default
// the text inside a string literal's quotes, else the whole element). Renaming rewrites that range.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange rangeInElement;
  protected boolean mySoft;

  public PsiReferenceBase(@NotNull T element, TextRange rangeInElement, boolean soft) {
    myElement = element;
    this.rangeInElement = rangeInElement;
    mySoft = soft;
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

  @Override
  public @NotNull TextRange getRangeInElement() {
    if (rangeInElement == null) rangeInElement = defaultRange(myElement);
    return rangeInElement;
  }

  public void setRangeInElement(@NotNull TextRange range) {
    rangeInElement = range;
  }

  /** Inside the quotes of a string literal, else the whole element. */
  private static TextRange defaultRange(PsiElement element) {
    String text = element.getText();
    int length = text == null ? 0 : text.length();
    if (length >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'') && text.charAt(length - 1) == text.charAt(0)) {
      return new TextRange(1, length - 1);
    }
    return new TextRange(0, length);
  }

  public @NotNull String getValue() {
    return getRangeInElement().substring(myElement.getText());
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getValue();
  }

  /** Writes the new name into the reference's range, by replacing the element with one parsed from the changed text. */
  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    String text = myElement.getText();
    TextRange range = getRangeInElement();
    String newText = text.substring(0, range.getStartOffset()) + newElementName + text.substring(range.getEndOffset());
    if (!(myElement instanceof PsiExpression)) throw new IncorrectOperationException("Cannot rename in " + myElement);
    PsiExpression replacement = JavaPsiFacade.getInstance(myElement.getProject()).getElementFactory().createExpressionFromText(newText, myElement);
    return myElement.replace(replacement);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Rebinding is not supported by " + getClass().getName());
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    PsiElement target = resolve();
    return target != null && (target == element || target.isEquivalentTo(element));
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
