// Stand-in for the IntelliJ Platform's LookupElement: an item of the completion list: the string it
// inserts, how it is shown, and what it does once inserted.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement {
  public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

  public abstract @NotNull String getLookupString();

  public @NotNull Set<String> getAllLookupStrings() {
    return Set.of(getLookupString());
  }

  /** The object the item stands for: the item itself unless it says otherwise. */
  public @NotNull Object getObject() {
    return this;
  }

  public @Nullable PsiElement getPsiElement() {
    Object o = getObject();
    return o instanceof PsiElement element ? element : null;
  }

  public boolean isValid() {
    PsiElement element = getPsiElement();
    return element == null || element.isValid();
  }

  /** Shows the lookup string; subclasses add their icon, tail and type texts. */
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  /** Called once the lookup string has replaced the typed prefix in the document. */
  public void handleInsert(@NotNull InsertionContext context) {
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
