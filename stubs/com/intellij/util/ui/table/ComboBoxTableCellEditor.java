// Stand-in for the IntelliJ Platform's ComboBoxTableCellEditor: edits a cell with a combo box of the values a subclass sets,
// or of the constants of an enum column.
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
    // Used as is, it edits an enum column: the constants of the column's class are the choices.
    Class<?> columnClass = table == null ? null : table.getColumnClass(column);
    if (myComboBox.getItemCount() == 0 && columnClass != null && columnClass.isEnum()) {
      for (Object constant : columnClass.getEnumConstants()) myComboBox.addItem(constant);
    }
    myComboBox.setSelectedItem(value);
    return myComboBox;
  }
}
