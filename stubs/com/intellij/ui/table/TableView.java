// Stand-in for the IntelliJ Platform's TableView: a JBTable over a ListTableModel.
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;

import javax.swing.table.TableModel;

import org.jetbrains.annotations.NotNull;

public class TableView<Item> extends JBTable {
  private int myVisibleRowCount = 8;

  public TableView() {
    super(new ListTableModel<Item>());
  }

  public TableView(@NotNull ListTableModel<Item> model) {
    super(model);
  }

  @SuppressWarnings("unchecked")
  public @NotNull ListTableModel<Item> getListTableModel() {
    return (ListTableModel<Item>)getModel();
  }

  /**
   * This only sets the model, whereas the platform's method also rebuilds the table's columns from
   * the model's column infos.
   */
  public void setModelAndUpdateColumns(@NotNull ListTableModel<Item> model) {
    setModel(model);
  }

  @Override
  public void setModel(@NotNull TableModel model) {
    super.setModel(model);
  }

  public int getVisibleRowCount() {
    return myVisibleRowCount;
  }

  public void setVisibleRowCount(int count) {
    myVisibleRowCount = count;
  }
}
