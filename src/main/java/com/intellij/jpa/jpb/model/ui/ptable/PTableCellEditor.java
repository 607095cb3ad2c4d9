package com.intellij.jpa.jpb.model.ui.ptable;

import com.intellij.openapi.Disposable;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.Nullable;

/**
 * An editor of a property-table value. The table writes {@link #getValue()} into the item when
 * editing stops. What the editor installs on its components (validators) lives as long as it.
 */
public abstract class PTableCellEditor extends AbstractCellEditor implements TableCellEditor, Disposable {
  public abstract @Nullable Object getValue();

  @Override
  public Object getCellEditorValue() {
    return getValue();
  }

  @Override
  public void dispose() {
  }
}
