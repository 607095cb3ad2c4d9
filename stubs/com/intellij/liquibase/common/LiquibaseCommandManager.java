// Stand-in for the Liquibase plug-in's LiquibaseCommandManager: runs Liquibase commands with the project's Liquibase
// library, which is there when the project's class path has liquibase-core.
package com.intellij.liquibase.common;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiquibaseCommandManager {
  private final Project project;

  private LiquibaseCommandManager(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull LiquibaseCommandManager getInstance(@NotNull Project project) {
    return new LiquibaseCommandManager(project);
  }

  /** The Liquibase entry class of the project's library; null when the project has no Liquibase. */
  public @Nullable PsiClass getLiquibaseLibrary() {
    return JavaPsiFacade.getInstance(project).findClass("liquibase.Liquibase", GlobalSearchScope.allScope(project));
  }
}
