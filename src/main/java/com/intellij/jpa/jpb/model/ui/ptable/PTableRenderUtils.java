package com.intellij.jpa.jpb.model.ui.ptable;

import java.awt.FontMetrics;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Measures for painting the property table: nesting depth, the indent of a name, and text cut to
 * fit its column.
 */
public final class PTableRenderUtils {
  /** Horizontal space a nesting level takes in the name column. */
  public static final int INDENT = 12;
  /** Width of a row's expand icon, and of the gap after it. */
  public static final int ICON_WIDTH = 16;
  public static final int ICON_GAP = 4;
  private static final String ELLIPSIS = "\u2026";

  private PTableRenderUtils() {
  }

  /** How many groups the item is nested in (0 for a top-level row). */
  public static int getDepth(@NotNull PTableItem<?> item) {
    int depth = 0;
    for (PTableGroupItem parent = item.getParent(); parent != null; parent = parent.getParent()) depth++;
    return depth;
  }

  /** The width before a row's name: its indent, icon and gap. */
  public static int getIconWithSpacingWidth(@NotNull PTableItem<?> item) {
    return getDepth(item) * INDENT + ICON_WIDTH + ICON_GAP;
  }

  /** The text, cut with an ellipsis to fit the column's width. */
  public static @NotNull String getAbbreviatedText(@NotNull PTable table, int column, @Nullable String text, @NotNull PTableItem<?> item) {
    if (text == null) return "";
    if (column < 0 || column >= table.getColumnCount()) return text;
    int width = table.getColumnModel().getColumn(column).getWidth() - 2 * ICON_GAP;
    if (column == 0) width -= getIconWithSpacingWidth(item);
    FontMetrics metrics = table.getFontMetrics(table.getFont());
    if (width <= 0 || metrics.stringWidth(text) <= width) return text;
    int end = text.length();
    while (end > 0 && metrics.stringWidth(text.substring(0, end) + ELLIPSIS) > width) end--;
    return text.substring(0, end) + ELLIPSIS;
  }

}
