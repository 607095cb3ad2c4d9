// Stand-in for the Liquibase plug-in's DiffHelper: whether a project can have Flyway migrations generated from a
// diff (the Flyway library is there).
package com.intellij.liquibase.common;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public final class DiffHelper {
  private DiffHelper() {
  }

  public static boolean isFlywaySupported(@NotNull Project project) {
    return JavaPsiFacade.getInstance(project).findClass("org.flywaydb.core.Flyway", GlobalSearchScope.allScope(project)) != null;
  }
}
