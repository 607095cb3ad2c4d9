package com.intellij.jpa.jpb.model.ui.ptable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses the editor of an item's cell; null leaves the cell read-only.
 */
public interface PTableCellEditorProvider {
  @Nullable PTableCellEditor getCellEditor(@NotNull PTableItem<?> item, int column);
}
