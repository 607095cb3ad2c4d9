// Stand-in for the IntelliJ Platform's BooleanTableCellRenderer: a check box showing a Boolean cell (empty for null).
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class BooleanTableCellRenderer extends JCheckBox implements TableCellRenderer {
  private final JLabel myEmpty = new JLabel();

  public BooleanTableCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component result = value == null ? myEmpty : this;
    result.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    if (value instanceof Boolean b) setSelected(b);
    setEnabled(table.isCellEditable(row, column));
    if (result == myEmpty) myEmpty.setOpaque(true);
    else setOpaque(true);
    return result;
  }
}
