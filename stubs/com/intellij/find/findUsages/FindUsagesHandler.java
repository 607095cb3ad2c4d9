// Stand-in for the IntelliJ Platform's FindUsagesHandler: finds the usages of one element, i.e.
// the references to it (for a method, with the method-reference searchers too).
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;
import com.intellij.util.Query;

import org.jetbrains.annotations.NotNull;

public class FindUsagesHandler {
  private final PsiElement psiElement;

  public FindUsagesHandler(@NotNull PsiElement psiElement) {
    this.psiElement = psiElement;
  }

  /** Hands each usage of the element to the processor until it returns false; returns false if it did. */
  public boolean processElementUsages(@NotNull PsiElement element, @NotNull Processor<? super UsageInfo> processor,
                                      @NotNull FindUsagesOptions options) {
    Query<PsiReference> references = element instanceof PsiMethod method
                                     ? MethodReferencesSearch.search(method, options.searchScope, true)
                                     : ReferencesSearch.search(element, options.searchScope);
    return references.forEach((Processor<PsiReference>)reference -> processor.process(new UsageInfo(reference)));
  }
}
