package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.openapi.ui.ComboBox;

import org.jetbrains.annotations.Nullable;

/**
 * A combo box of the database types DDL can be written for; with "no type" first when that is allowed.
 */
public class DbTypeField extends ComboBox<DbType> {
  public DbTypeField() {
    this(true);
  }

  public DbTypeField(boolean allowNull) {
    if (allowNull) addItem(null);
    for (DbType type : DbType.getUniqueMainTypes()) addItem(type);
  }

  public @Nullable DbType getSelectedItemTyped() {
    return (DbType)getSelectedItem();
  }
}
