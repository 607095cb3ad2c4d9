// Stand-in for the IntelliJ Platform's ListTableModel: a table model of a list of items, one row per item, its columns given by ColumnInfos.
package com.intellij.util.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

public class ListTableModel<Item> extends AbstractTableModel {
  private final ColumnInfo<Item, ?>[] myColumns;
  private List<Item> myItems = new ArrayList<>();

  @SafeVarargs
  public ListTableModel(ColumnInfo<Item, ?> @NotNull ... columns) {
    myColumns = columns;
  }

  public ColumnInfo<Item, ?>[] getColumnInfos() {
    return myColumns;
  }

  public @NotNull List<Item> getItems() {
    // Hands out the live list, so changes made through it fire no table event; the platform's
    // model returns an unmodifiable view instead.
    return myItems;
  }

  public void setItems(@NotNull List<Item> items) {
    myItems = new ArrayList<>(items);
    fireTableDataChanged();
  }

  public void addRow(Item item) {
    myItems.add(item);
    fireTableRowsInserted(myItems.size() - 1, myItems.size() - 1);
  }

  public Item getItem(int row) {
    return myItems.get(row);
  }

  @Override
  public int getRowCount() {
    return myItems.size();
  }

  @Override
  public int getColumnCount() {
    return myColumns.length;
  }

  @Override
  public String getColumnName(int column) {
    return myColumns[column].getName();
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    Class<?> type = myColumns[columnIndex].getColumnClass();
    return type == boolean.class ? Boolean.class : type;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return myColumns[columnIndex].valueOf(myItems.get(rowIndex));
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return myColumns[columnIndex].isCellEditable(myItems.get(rowIndex));
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    ((ColumnInfo<Item, Object>)myColumns[columnIndex]).setValue(myItems.get(rowIndex), aValue);
    fireTableCellUpdated(rowIndex, columnIndex);
  }
}
