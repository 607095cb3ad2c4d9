package com.intellij.jpa.jpb.model.db;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SQL type codes Hibernate knows (its SqlTypes: the JDBC codes of java.sql.Types and its own),
 * as written in {@code @JdbcTypeCode}.
 */
public enum HibernateSqlType {
  BIT(-7),
  TINYINT(-6),
  SMALLINT(5),
  INTEGER(4),
  BIGINT(-5),
  FLOAT(6),
  REAL(7),
  DOUBLE(8),
  NUMERIC(2),
  DECIMAL(3),
  CHAR(1),
  VARCHAR(12),
  LONGVARCHAR(-1),
  LONG32VARCHAR(4001),
  DATE(91),
  TIME(92),
  TIMESTAMP(93),
  BINARY(-2),
  VARBINARY(-3),
  LONGVARBINARY(-4),
  LONG32VARBINARY(4003),
  NULL(0),
  OTHER(1111),
  JAVA_OBJECT(2000),
  DISTINCT(2001),
  STRUCT(2002),
  ARRAY(2003),
  TABLE(4000),
  BLOB(2004),
  CLOB(2005),
  REF(2006),
  DATALINK(70),
  BOOLEAN(16),
  ROWID(-8),
  NCHAR(-15),
  NVARCHAR(-9),
  LONGNVARCHAR(-16),
  LONG32NVARCHAR(4002),
  NCLOB(2011),
  SQLXML(2009),
  REF_CURSOR(2012),
  TIME_WITH_TIMEZONE(2013),
  TIMESTAMP_WITH_TIMEZONE(2014),
  UUID(3000),
  JSON(3001),
  INET(3002),
  TIMESTAMP_UTC(3003),
  MATERIALIZED_BLOB(3004),
  MATERIALIZED_CLOB(3005),
  MATERIALIZED_NCLOB(3006),
  TIME_UTC(3007),
  DURATION(3015),
  INTERVAL_SECOND(3100),
  GEOMETRY(3200),
  POINT(3201),
  GEOGRAPHY(3250),
  ENUM(6000),
  NAMED_ENUM(6001),
  VECTOR(10000);

  private final int sqlCode;

  HibernateSqlType(int sqlCode) {
    this.sqlCode = sqlCode;
  }

  public int getSqlCode() {
    return sqlCode;
  }

  /**
   * The type with this code, or null for a code Hibernate does not name.
   */
  public static @Nullable HibernateSqlType findBySqlCode(int sqlCode) {
    for (HibernateSqlType type : values()) {
      if (type.sqlCode == sqlCode) return type;
    }
    return null;
  }

  /**
   * All types in the order of their names.
   */
  public static @NotNull List<HibernateSqlType> sortedValues() {
    return Arrays.stream(values()).sorted(Comparator.comparing(Enum::name)).toList();
  }
}
