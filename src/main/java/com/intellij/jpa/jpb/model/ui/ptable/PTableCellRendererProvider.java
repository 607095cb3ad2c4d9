package com.intellij.jpa.jpb.model.ui.ptable;

import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses the renderers of an item's name and value cells.
 */
public interface PTableCellRendererProvider {
  @NotNull PNameRenderer getNameCellRenderer(@NotNull PTableItem<?> item);

  @NotNull TableCellRenderer getValueCellRenderer(@NotNull PTableItem<?> item);
}
