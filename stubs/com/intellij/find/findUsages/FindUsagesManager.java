// Stand-in for the IntelliJ Platform's FindUsagesManager: gives the find-usages handler of an element.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FindUsagesManager {
  /** A handler for a named element (a class, member, parameter, variable ...); null for others. */
  public @Nullable FindUsagesHandler getFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    return element instanceof PsiNamedElement ? new FindUsagesHandler(element) : null;
  }
}
