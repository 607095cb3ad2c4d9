// Stand-in for the IntelliJ Platform's TableUtil: selecting rows of a table.
package com.intellij.ui;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public final class TableUtil {
  private TableUtil() {
  }

  /** Selects the rows (those outside the table are skipped) and scrolls to the first. */
  public static void selectRows(@NotNull JTable table, int @NotNull [] viewRows) {
    table.clearSelection();
    for (int row : viewRows) {
      if (row >= 0 && row < table.getRowCount()) table.addRowSelectionInterval(row, row);
    }
    if (viewRows.length > 0 && viewRows[0] >= 0 && viewRows[0] < table.getRowCount()) {
      table.scrollRectToVisible(table.getCellRect(viewRows[0], 0, true));
    }
  }
}
