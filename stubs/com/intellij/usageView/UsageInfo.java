// Stand-in for the IntelliJ Platform's UsageInfo: one usage of an element found by a search: the
// element that uses it (a reference's element) and the range of the usage in it.
package com.intellij.usageView;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UsageInfo {
  private final PsiElement element;
  private final PsiReference reference;

  public UsageInfo(@NotNull PsiReference reference) {
    this.element = reference.getElement();
    this.reference = reference;
  }

  public UsageInfo(@NotNull PsiElement element) {
    this.element = element;
    this.reference = null;
  }

  public @Nullable PsiElement getElement() {
    return element;
  }

  /** The usage's range within its element. */
  public @Nullable TextRange getRangeInElement() {
    return reference != null ? reference.getRangeInElement() : null;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof UsageInfo usage && usage.element == element && Objects.equals(getRangeInElement(), usage.getRangeInElement());
  }

  @Override
  public int hashCode() {
    return Objects.hash(System.identityHashCode(element), getRangeInElement());
  }
}
