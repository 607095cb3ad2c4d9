package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.openapi.ui.ComboBox;

import java.awt.Component;
import java.util.Collection;
import java.util.function.IntFunction;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

/**
 * A table cell editor that picks the cell's value from a combo box; the choices are computed for
 * the edited row each time editing starts.
 */
public class ComboBoxEditor extends DefaultCellEditor {
  private final IntFunction<? extends Collection<String>> valuesForRow;

  public ComboBoxEditor(@NotNull IntFunction<? extends Collection<String>> valuesForRow) {
    super(new ComboBox<String>());
    this.valuesForRow = valuesForRow;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    ComboBox<String> comboBox = (ComboBox<String>)getComponent();
    DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
    for (String item : valuesForRow.apply(row)) model.addElement(item);
    comboBox.setModel(model);
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
}
