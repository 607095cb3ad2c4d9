package com.intellij.jpa.jpb.model.ui.swing;

import com.intellij.ui.table.JBTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table over a {@link JpbAbstractTableModel}, with typed access to its model and selected row.
 */
public class StudioTable<M extends JpbAbstractTableModel<V>, V> extends JBTable {
  public StudioTable(@NotNull M model) {
    super(model);
  }

  @Override
  @SuppressWarnings("unchecked")
  public @NotNull M getModel() {
    return (M)super.getModel();
  }

  /** The row value of the selected row, or null. */
  public @Nullable V getSelectedRowValue() {
    int row = getSelectedRow();
    return row < 0 || row >= getModel().getRowCount() ? null : getModel().getRow(convertRowIndexToModel(row));
  }
}
