// Stand-in for the IntelliJ Platform's ComboBoxTableCellEditor: edits a cell with a combo box of the values a subclass sets.
package com.intellij.util.ui.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboBoxTableCellEditor extends AbstractCellEditor implements TableCellEditor {
  private final JComboBox<Object> myComboBox = new JComboBox<>();

  public ComboBoxTableCellEditor() {
    myComboBox.addActionListener(e -> stopCellEditing());
  }

  public JComponent getComponent() {
    return myComboBox;
  }

  @Override
  public Object getCellEditorValue() {
    return myComboBox.getSelectedItem();
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    myComboBox.setSelectedItem(value);
    return myComboBox;
  }
}
