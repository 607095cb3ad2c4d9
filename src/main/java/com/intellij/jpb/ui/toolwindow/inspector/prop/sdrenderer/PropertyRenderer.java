/*
 * Base class for property value renderers. Each instance wraps itself in a panel and returns that
 * panel from getTableCellRendererComponent after the inherited rendering has run. The panel then
 * copies the renderer's foreground and background. Subclasses only supply customizeCellRenderer.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer;

import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRenderer;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public abstract class PropertyRenderer extends PTableCellRenderer {
  /**
   * Created once in the constructor and reused for every cell, so its state carries over between
   * rows.
   */
  private final JPanel myPanel;

  public PropertyRenderer() {
    super();
    myPanel = new JBPanel(new BorderLayout());
    myPanel.add(this, BorderLayout.CENTER);
  }

  /**
   * Returns the same panel the table receives, so anything added to it shows in every cell this
   * renderer paints.
   */
  public JPanel getContentPanel() {
    return myPanel;
  }

  @Override
  public Component getTableCellRendererComponent(@NotNull JTable table, @NotNull Object value, final boolean isSelected,
                                                 final boolean hasFocus,
                                                 final int row,
                                                 final int col) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
    // Colors are copied after the inherited call so the panel picks up the values that call left
    // on the renderer for this row.
    myPanel.setForeground(getForeground());
    myPanel.setBackground(getBackground());
    return myPanel;
  }
}
