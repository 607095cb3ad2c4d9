// Stand-in for the IntelliJ Platform's FindUsagesOptions: where a find-usages search looks.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public class FindUsagesOptions {
  public @NotNull SearchScope searchScope;

  public FindUsagesOptions(@NotNull Project project) {
    searchScope = GlobalSearchScope.allScope(project);
  }
}
