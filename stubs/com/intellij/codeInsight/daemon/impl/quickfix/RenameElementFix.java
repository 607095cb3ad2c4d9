// Stand-in for the IntelliJ Platform's RenameElementFix: gives a named element a new name.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

public class RenameElementFix {
  private final PsiNamedElement element;
  private final String newName;

  public RenameElementFix(@NotNull PsiNamedElement element, @NotNull String newName) {
    this.element = element;
    this.newName = newName;
  }

  public void applyFix() {
    if (element.isValid()) element.setName(newName);
  }
}
