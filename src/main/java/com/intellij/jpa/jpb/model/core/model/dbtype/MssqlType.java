package com.intellij.jpa.jpb.model.core.model.dbtype;

import org.jetbrains.annotations.NotNull;

/**
 * Microsoft SQL Server, whose DDL for making a column not null must repeat the column's type.
 */
public class MssqlType extends DbType {
  protected MssqlType(@NotNull String id, @NotNull String caption) {
    super(id, caption);
  }
}
