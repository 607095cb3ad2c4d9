package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;

import org.jetbrains.annotations.Nullable;

/**
 * A form that knows which database type its DDL is for.
 */
public interface HasDbType {
  @Nullable DbType getDbType();
}
