package com.intellij.jpa.jpb.model.core.model.dbtype;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A database the plug-in generates DDL, changelogs and data-source settings for. The id is the
 * name Spring's {@code spring.jpa.database} property takes for it; the caption is shown to the user.
 */
public class DbType {
  private static final Map<String, DbType> registered = new LinkedHashMap<>();

  public static final DbType H2 = new DbType("H2", "H2");
  public static final DbType HSQL = new DbType("HSQL", "HSQLDB");
  public static final DbType POSTGRES = new DbType("POSTGRESQL", "PostgreSQL");
  public static final DbType MYSQL = new MysqlType("MYSQL", "MySQL");
  public static final DbType MARIA = new MariaType("MARIADB", "MariaDB");
  public static final DbType MSSQL = new MssqlType("SQL_SERVER", "Microsoft SQL Server");
  public static final DbType ORACLE = new DbType("ORACLE", "Oracle");
  public static final DbType DB2 = new DbType("DB2", "DB2");

  private final String id;
  private final String caption;

  protected DbType(@NotNull String id, @NotNull String caption) {
    this.id = id;
    this.caption = caption;
    synchronized (registered) {
      registered.putIfAbsent(id, this);
    }
  }

  public @NotNull String getId() {
    return id;
  }

  public @NotNull String getCaption() {
    return caption;
  }

  /**
   * One type per database, in the order they are offered.
   */
  public static @NotNull List<DbType> getUniqueMainTypes() {
    synchronized (registered) {
      return new ArrayList<>(registered.values());
    }
  }

  @Override
  public String toString() {
    return caption;
  }
}
