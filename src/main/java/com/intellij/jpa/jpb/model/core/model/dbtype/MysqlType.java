package com.intellij.jpa.jpb.model.core.model.dbtype;

import org.jetbrains.annotations.NotNull;

/**
 * MySQL, whose DDL for changing a column (renaming it, making it not null) must repeat the column's type.
 */
public class MysqlType extends DbType {
  protected MysqlType(@NotNull String id, @NotNull String caption) {
    super(id, caption);
  }
}
