// Stand-in for the IntelliJ Platform's AutomaticRenamer: the elements to rename along with a renamed one, each with
// its new name.
package com.intellij.refactoring.rename.naming;

import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class AutomaticRenamer {
  protected final List<PsiNamedElement> myElements = new ArrayList<>();
  private final Map<PsiNamedElement, String> renames = new LinkedHashMap<>();

  public @NotNull List<PsiNamedElement> getElements() {
    return myElements;
  }

  public @NotNull Map<PsiNamedElement, String> getRenames() {
    return renames;
  }

  /** Every element of this renamer named oldName gets newName. */
  protected void suggestAllNames(String oldName, String newName) {
    for (PsiNamedElement element : myElements) {
      if (oldName != null && newName != null && oldName.equals(element.getName())) renames.put(element, newName);
    }
  }

  protected void doNotRename(@NotNull PsiNamedElement element) {
    renames.remove(element);
  }

  public abstract String getDialogTitle();
}
