// Stand-in for the SQL plug-in's PgDialect: the PostgreSQL dialect of SQL.
package com.intellij.sql.dialects.postgres;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class PgDialect extends SqlLanguageDialect {
  public static final PgDialect INSTANCE = new PgDialect("PostgreSQL");

  protected PgDialect(String id) {
    super(id);
  }
}
