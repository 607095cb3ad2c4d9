// Stand-in for the SQL plug-in's OraDialect: the Oracle dialect of SQL.
package com.intellij.sql.dialects.oracle;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class OraDialect extends SqlLanguageDialect {
  public static final OraDialect INSTANCE = new OraDialect("Oracle");

  protected OraDialect(String id) {
    super(id);
  }
}
