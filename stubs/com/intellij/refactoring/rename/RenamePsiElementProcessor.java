// Stand-in for the IntelliJ Platform's RenamePsiElementProcessor: an extension (<renamePsiElementProcessor>) that
// takes part in renaming the elements it claims: it finds their references (a method's through MethodReferencesSearch)
// and renames the element with them.
package com.intellij.refactoring.rename;

import com.intellij.host.Host;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.search.searches.ReferencesSearch;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class RenamePsiElementProcessor {
  private static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
      return true;
    }
  };

  public abstract boolean canProcessElement(@NotNull PsiElement element);

  /** The first registered processor that claims the element, else the default one. */
  public static @NotNull RenamePsiElementProcessor forElement(@NotNull PsiElement element) {
    List<RenamePsiElementProcessor> processors = Host.getInstance().getPlugin().getExtensions("com.intellij.renamePsiElementProcessor", null);
    return processors.stream().filter(processor -> processor.canProcessElement(element)).findFirst().orElse(DEFAULT);
  }

  public @NotNull Collection<PsiReference> findReferences(@NotNull PsiElement element) {
    if (element instanceof PsiMethod method) return MethodReferencesSearch.search(method, method.getUseScope(), true).findAll();
    return ReferencesSearch.search(element).findAll();
  }

  /** Renames the references, then the element. */
  public void renameElement(@NotNull PsiElement element, @NotNull String newName, @NotNull Collection<PsiReference> references) {
    for (PsiReference reference : references) reference.handleElementRename(newName);
    ((PsiNamedElement)element).setName(newName);
  }
}
