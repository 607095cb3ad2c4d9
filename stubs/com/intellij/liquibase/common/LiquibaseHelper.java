// Stand-in for the Liquibase plug-in's LiquibaseHelper: whether a project uses Liquibase (its library is there).
package com.intellij.liquibase.common;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.LicensingFacade;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiquibaseHelper {
  private final Project project;

  private LiquibaseHelper(Project project) {
    this.project = project;
  }

  public static @NotNull LiquibaseHelper getInstance(@NotNull Project project) {
    return new LiquibaseHelper(project);
  }

  /**
   * The changelog of the entities mapped to these tables, generated from the JPA model: a paid feature, so without a
   * licence there is none (null) and callers write the plain change.
   */
  public @Nullable XmlTag generateTableChangeLog(@Nullable DbType dbType, String @NotNull [] tableNames) {
    LicensingFacade facade = LicensingFacade.getInstance();
    if (facade == null || !facade.isLicensed()) return null;
    throw new UnsupportedOperationException("changelog generation");
  }

  /** Whether the tag is a tagName tag whose attrName attribute names one of the tables (case ignored). */
  public boolean isSuitableTableTag(@NotNull XmlTag tag, @NotNull String tagName, @NotNull String attrName, String @NotNull [] tableNames) {
    if (!tagName.equals(tag.getLocalName())) return false;
    String value = tag.getAttributeValue(attrName);
    for (String name : tableNames) if (name.equalsIgnoreCase(value)) return true;
    return false;
  }

  public boolean isLiquibaseSupported(@NotNull Project project) {
    return JavaPsiFacade.getInstance(project).findClass("liquibase.Liquibase", GlobalSearchScope.allScope(project)) != null;
  }
}
