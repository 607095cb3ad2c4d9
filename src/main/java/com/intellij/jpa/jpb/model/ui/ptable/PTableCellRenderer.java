package com.intellij.jpa.jpb.model.ui.ptable;

import com.intellij.ui.ColoredTableCellRenderer;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders a cell of the property table from its item; subclasses append the text of
 * {@link #customizeCellRenderer(PTable, PTableItem, boolean, boolean, int, int)}.
 */
public abstract class PTableCellRenderer extends ColoredTableCellRenderer {
  @Override
  protected final void customizeCellRenderer(@NotNull JTable table, @Nullable Object value, boolean selected, boolean hasFocus,
                                             int row, int column) {
    if (table instanceof PTable pTable && value instanceof PTableItem<?> item) {
      customizeCellRenderer(pTable, item, selected, hasFocus, row, column);
    }
  }

  protected abstract void customizeCellRenderer(@NotNull PTable table, @NotNull PTableItem<?> item, boolean selected, boolean hasFocus,
                                                int row, int column);
}
