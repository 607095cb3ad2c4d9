/*
 * Paints a boolean property cell only for InspectorModelItem rows; any other item returns before
 * the inherited customization runs, so this method adds nothing to those cells.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer;

import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;

import org.jetbrains.annotations.NotNull;

public class JpaBooleanRenderer extends BooleanRenderer {
  @Override
  protected void customizeCellRenderer(@NotNull PTable table, @NotNull PTableItem item, boolean selected, boolean hasFocus, int row, int column) {
    // Non-inspector items stop here and never reach the superclass.
    if (!(item instanceof InspectorModelItem)) return;
    super.customizeCellRenderer(table, item, selected, hasFocus, row, column);
  }
}
