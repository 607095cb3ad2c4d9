package com.intellij.jpa.jpb.model.core.model.dbtype;

import org.jetbrains.annotations.NotNull;

/**
 * MariaDB, whose DDL for changing a column (renaming it, making it not null) must repeat the column's type.
 */
public class MariaType extends DbType {
  protected MariaType(@NotNull String id, @NotNull String caption) {
    super(id, caption);
  }
}
