package com.intellij.jpa.jpb.model.core.model;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How to reach a database: its type, the JDBC URL and the driver class.
 */
public class DbProperties {
  private final DbType type;
  private final String url;
  private final String driver;

  public DbProperties(@NotNull DbType type, @Nullable String url, @Nullable String driver) {
    this.type = type;
    this.url = url;
    this.driver = driver == null ? "" : driver;
  }

  public @NotNull DbType getType() {
    return type;
  }

  public @Nullable String getUrl() {
    return url;
  }

  /** The driver class; empty when not given (the driver then follows from the URL). */
  public @NotNull String getDriver() {
    return driver;
  }
}
