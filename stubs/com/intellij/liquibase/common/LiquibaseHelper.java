// Stand-in for the Liquibase plug-in's LiquibaseHelper: whether a project uses Liquibase (its library is there).
package com.intellij.liquibase.common;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public final class LiquibaseHelper {
  private final Project project;

  private LiquibaseHelper(Project project) {
    this.project = project;
  }

  public static @NotNull LiquibaseHelper getInstance(@NotNull Project project) {
    return new LiquibaseHelper(project);
  }

  public boolean isLiquibaseSupported(@NotNull Project project) {
    return JavaPsiFacade.getInstance(project).findClass("liquibase.Liquibase", GlobalSearchScope.allScope(project)) != null;
  }
}
