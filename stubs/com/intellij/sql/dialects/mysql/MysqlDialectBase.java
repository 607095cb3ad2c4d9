// Stand-in for the SQL plug-in's MysqlDialectBase: the MySQL dialect of SQL.
package com.intellij.sql.dialects.mysql;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class MysqlDialectBase extends SqlLanguageDialect {
  public static final MysqlDialectBase INSTANCE = new MysqlDialectBase("MySQL");

  protected MysqlDialectBase(String id) {
    super(id);
  }
}
