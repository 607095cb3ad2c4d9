/*
 * A name-column renderer for the property table: the Swing renderer method again, with the table
 * and cell value declared non-null.
 */
package com.intellij.jpa.jpb.model.ui.ptable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the name column of the property table.
 */
public interface PNameRenderer extends TableCellRenderer {
  /**
   * Same signature as the TableCellRenderer method; only the annotations are added.
   */
  @Override
  Component getTableCellRendererComponent(@NotNull JTable table, @NotNull Object value, boolean isSelected, boolean hasFocus,
                                          int row, int column);
}
