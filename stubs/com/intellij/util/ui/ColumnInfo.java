// Stand-in for the IntelliJ Platform's ColumnInfo: a column of a ListTableModel: its name and how an item's cell is read, written and edited.
package com.intellij.util.ui;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

public abstract class ColumnInfo<Item, Aspect> {
  private final String myName;

  public ColumnInfo(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public abstract @Nullable Aspect valueOf(Item item);

  public void setValue(Item item, Aspect value) {
  }

  public boolean isCellEditable(Item item) {
    return false;
  }

  public Class<?> getColumnClass() {
    return String.class;
  }

  public @Nullable TableCellRenderer getRenderer(Item item) {
    return null;
  }

  public @Nullable TableCellEditor getEditor(Item item) {
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }
}
