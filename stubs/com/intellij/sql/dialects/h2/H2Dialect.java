// Stand-in for the SQL plug-in's H2Dialect: the H2 dialect of SQL.
package com.intellij.sql.dialects.h2;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class H2Dialect extends SqlLanguageDialect {
  public static final H2Dialect INSTANCE = new H2Dialect("H2");

  protected H2Dialect(String id) {
    super(id);
  }
}
