package com.intellij.jpa.jpb.model.ui.ptable;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.Nullable;

/**
 * An editor of a property-table value. The table writes {@link #getValue()} into the item when
 * editing stops.
 */
public abstract class PTableCellEditor extends AbstractCellEditor implements TableCellEditor {
  public abstract @Nullable Object getValue();

  @Override
  public Object getCellEditorValue() {
    return getValue();
  }
}
