/*
 * Renders the name column of the property table. The renderer sits inside a panel, and the panel
 * is returned to the table after the inherited rendering runs. customizeCellRenderer fills in the
 * item's label and puts the tooltip on that panel, because the panel is the component the table
 * receives.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer;

import com.intellij.jpa.jpb.model.ui.ptable.PNameRenderer;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRenderer;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public class JpaTableNameRenderer extends PTableCellRenderer implements PNameRenderer {
  /**
   * One panel is created per renderer and reused for every cell it paints.
   */
  private final JPanel myPanel;

  public JpaTableNameRenderer() {
    super();
    myPanel = new JPanel(new BorderLayout());
    myPanel.add(this, BorderLayout.CENTER);
  }

  @Override
  public Component getTableCellRendererComponent(@NotNull JTable table, @NotNull Object value, final boolean isSelected,
                                                 final boolean hasFocus,
                                                 final int row,
                                                 final int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The panel takes whatever background the inherited call left on the renderer, so it matches
    // the cell.
    myPanel.setBackground(getBackground());
    return myPanel;
  }

  @Override
  protected void customizeCellRenderer(@NotNull PTable table, @NotNull PTableItem item, boolean selected, boolean hasFocus, int row, int column) {
    // Child items use the label their parent gives them; items with no parent fall back to their
    // own name.
    final String name = item.getParent() != null ? item.getParent().getChildLabel(item) : item.getName();
    append(name, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    // The tooltip goes on the panel, not the renderer, since the panel is what
    // getTableCellRendererComponent returns.
    myPanel.setToolTipText(item.getTooltipText());
    // No focus border is painted for the whole cell; it is limited to the icon area.
    setPaintFocusBorder(false);
    setFocusBorderAroundIcon(true);
  }
}
