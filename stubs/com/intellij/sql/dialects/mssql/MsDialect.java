// Stand-in for the SQL plug-in's MsDialect: the TSQL dialect of SQL.
package com.intellij.sql.dialects.mssql;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class MsDialect extends SqlLanguageDialect {
  public static final MsDialect INSTANCE = new MsDialect("TSQL");

  protected MsDialect(String id) {
    super(id);
  }
}
