package com.intellij.jpa.jpb.model.ui.ptable;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cell editor built around one component, reused for every cell it edits: each edit starts with
 * {@link #setProperty} for the row's item and ends with {@link #stopEditing(Object)}.
 */
public abstract class BaseComponentEditor<T extends PTableItem> extends PTableCellEditor {
  protected JTable myTable;
  protected int myRow;
  protected T myPropertyItem;

  public abstract @NotNull JComponent getComponent();

  public void setProperty(@NotNull T propertyItem) {
    myPropertyItem = propertyItem;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    myTable = table;
    myRow = row;
    setProperty((T)value);
    return getComponent();
  }

  /** Binds the editor to the table row it edits, for editors that build their component themselves. */
  protected void startCellEditing(JTable table, int row) {
    myTable = table;
    myRow = row;
  }

  /** Ends the edit; the table then stores {@link #getValue()} in the item. */
  public void stopEditing(@Nullable Object newValue) {
    stopCellEditing();
  }
}
