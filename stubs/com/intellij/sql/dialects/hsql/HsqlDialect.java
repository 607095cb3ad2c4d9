// Stand-in for the SQL plug-in's HsqlDialect: the HSQLDB dialect of SQL.
package com.intellij.sql.dialects.hsql;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class HsqlDialect extends SqlLanguageDialect {
  public static final HsqlDialect INSTANCE = new HsqlDialect("HSQLDB");

  protected HsqlDialect(String id) {
    super(id);
  }
}
