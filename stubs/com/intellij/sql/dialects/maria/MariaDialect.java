// Stand-in for the SQL plug-in's MariaDialect: the MariaDB dialect of SQL, a kind of MySQL's.
package com.intellij.sql.dialects.maria;

import com.intellij.sql.dialects.mysql.MysqlDialectBase;

public final class MariaDialect extends MysqlDialectBase {
  public static final MariaDialect INSTANCE = new MariaDialect();

  private MariaDialect() {
    super("MariaDB");
  }
}
