// Stand-in for the IntelliJ Platform's PsiElementClassMember: a chooser member that stands for a PSI declaration.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

public abstract class PsiElementClassMember<T extends PsiModifierListOwner> implements ClassMember {
  private final T element;

  protected PsiElementClassMember(@NotNull T element) {
    this.element = element;
  }

  public @NotNull T getElement() {
    return element;
  }

  @Override
  public String getText() {
    return element instanceof PsiNamedElement named ? named.getName() : element.getText();
  }

  @Override
  public String toString() {
    return getText();
  }
}
