// Stand-in for the Kotlin compiler's BindingContext: the result of analysing an element. Without a Kotlin parser
// the host reads types from the declarations' text, so the context only names the element it was made for.
package org.jetbrains.kotlin.resolve;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class BindingContext {
  private final PsiElement element;

  public BindingContext(@NotNull PsiElement element) {
    this.element = element;
  }

  /** The element the analysis was run on. */
  public @NotNull PsiElement getElement() {
    return element;
  }
}
