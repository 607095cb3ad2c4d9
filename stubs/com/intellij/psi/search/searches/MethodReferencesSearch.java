// Stand-in for the IntelliJ Platform's MethodReferencesSearch: the references to a method in a
// scope: those ReferencesSearch finds, then those of the plug-in's searchers
// (<methodReferencesSearch implementation=.../>).
package com.intellij.psi.search.searches;

import com.intellij.host.Host;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MethodReferencesSearch {
  private MethodReferencesSearch() {
  }

  public static final class SearchParameters {
    private final PsiMethod method;
    private final SearchScope scope;
    private final boolean strictSignatureSearch;

    public SearchParameters(@NotNull PsiMethod method, @NotNull SearchScope scope, boolean strictSignatureSearch) {
      this.method = method;
      this.scope = scope;
      this.strictSignatureSearch = strictSignatureSearch;
    }

    public @NotNull PsiMethod getMethod() {
      return method;
    }

    public @NotNull Project getProject() {
      return method.getProject();
    }

    public boolean isStrictSignatureSearch() {
      return strictSignatureSearch;
    }

    /**
     * The scope is returned as given, while the platform narrows it to the method's use scope.
     */
    public @NotNull SearchScope getEffectiveSearchScope() {
      return scope;
    }
  }

  public static @NotNull Query<PsiReference> search(@NotNull PsiMethod method, @NotNull SearchScope scope, boolean strictSignatureSearch) {
    SearchParameters parameters = new SearchParameters(method, scope, strictSignatureSearch);
    return new AbstractQuery<>() {
      @Override
      protected boolean processResults(@NotNull Processor<? super PsiReference> consumer) {
        // Only references that resolve to this very method come from here, and
        // strictSignatureSearch is not used, while the platform, given false, also finds
        // references made through overriding methods.
        if (!ReferencesSearch.search(method, scope).forEach(consumer)) return false;
        List<QueryExecutor<PsiReference, SearchParameters>> searchers =
          Host.getInstance().getPlugin().getExtensions("com.intellij.methodReferencesSearch", null);
        for (QueryExecutor<PsiReference, SearchParameters> searcher : searchers) {
          if (!searcher.execute(parameters, consumer)) return false;
        }
        return true;
      }
    };
  }
}
