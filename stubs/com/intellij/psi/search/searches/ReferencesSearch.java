// Stand-in for the IntelliJ Platform's ReferencesSearch: the references to an element in a scope.
// The host finds the references of the project's sources that resolve to the element, then asks
// the plug-in's searchers (<referencesSearch implementation=.../>) for more.
package com.intellij.psi.search.searches;

import com.intellij.host.Host;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ReferencesSearch {
  private ReferencesSearch() {
  }

  public static final class SearchParameters {
    private final PsiElement elementToSearch;
    private final SearchScope scope;

    /**
     * ignoreAccessScope is dropped in this stub, while the platform keeps it to decide whether the
     * use scope narrows the search.
     */
    public SearchParameters(@NotNull PsiElement elementToSearch, @NotNull SearchScope scope, boolean ignoreAccessScope) {
      this.elementToSearch = elementToSearch;
      this.scope = scope;
    }

    public @NotNull PsiElement getElementToSearch() {
      return elementToSearch;
    }

    public @NotNull Project getProject() {
      return elementToSearch.getProject();
    }

    public @NotNull SearchScope getScopeDeterminedByUser() {
      return scope;
    }

    /**
     * This stub returns the user's scope unchanged, while the platform intersects it with the
     * element's use scope unless ignoreAccessScope was set.
     */
    public @NotNull SearchScope getEffectiveSearchScope() {
      return scope;
    }
  }

  public static @NotNull Query<PsiReference> search(@NotNull PsiElement element) {
    return search(element, GlobalSearchScope.allScope(element.getProject()));
  }

  public static @NotNull Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
    return search(new SearchParameters(element, searchScope, false));
  }

  public static @NotNull Query<PsiReference> search(@NotNull SearchParameters parameters) {
    return new AbstractQuery<>() {
      @Override
      protected boolean processResults(@NotNull Processor<? super PsiReference> consumer) {
        if (!findReferences(parameters.getElementToSearch(), parameters.getEffectiveSearchScope(), consumer)) return false;
        List<QueryExecutor<PsiReference, SearchParameters>> searchers =
          Host.getInstance().getPlugin().getExtensions("com.intellij.referencesSearch", null);
        for (QueryExecutor<PsiReference, SearchParameters> searcher : searchers) {
          if (!searcher.execute(parameters, consumer)) return false;
        }
        return true;
      }
    };
  }

  /** The references in the scope's sources that resolve to the element; files without its name are skipped. */
  private static boolean findReferences(PsiElement target, SearchScope scope, Processor<? super PsiReference> consumer) {
    String name = target instanceof PsiNamedElement named ? named.getName() : null;
    for (PsiElement root : SearchRoots.roots(target.getProject(), scope)) {
      if (name != null && root instanceof PsiFile && !root.getText().contains(name)) continue;
      boolean goOn = SearchRoots.processTree(root, element -> {
        for (PsiReference reference : element.getReferences()) {
          if (reference.isReferenceTo(target) && !consumer.process(reference)) return false;
        }
        return true;
      });
      if (!goOn) return false;
    }
    return true;
  }
}
