// Stand-in for the SQL plug-in's Db2DialectBase: the DB2 dialect of SQL.
package com.intellij.sql.dialects.db2;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class Db2DialectBase extends SqlLanguageDialect {
  public static final Db2DialectBase INSTANCE = new Db2DialectBase("DB2");

  protected Db2DialectBase(String id) {
    super(id);
  }
}
