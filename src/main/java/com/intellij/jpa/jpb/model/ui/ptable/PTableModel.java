package com.intellij.jpa.jpb.model.ui.ptable;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of a property table: the top-level items and, under each expanded group, its children.
 * Column 0 is the name, column 1 the value; both cells hold the item itself. Items are resolved
 * when they are set and again after each edit (unless it left the edited item invalid). Access is
 * synchronized: the inspector fills the table both from the caret and from background refreshes of
 * the tool window.
 */
public class PTableModel extends AbstractTableModel {
  private final Project myProject;
  private final List<PTableItem<?>> myItems = new ArrayList<>();
  private final List<PTableItem<?>> myRows = new ArrayList<>();

  public PTableModel(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public synchronized void setItems(@NotNull List<? extends PTableItem<?>> items) {
    myItems.clear();
    myItems.addAll(items);
    for (PTableItem<?> item : myItems) item.resolveValue();
    refreshRows();
  }

  public synchronized @NotNull List<PTableItem<?>> getItems() {
    return List.copyOf(myItems);
  }

  private void refreshRows() {
    myRows.clear();
    for (PTableItem<?> item : myItems) addRows(item);
    fireTableDataChanged();
  }

  @SuppressWarnings("rawtypes")
  private void addRows(PTableItem<?> item) {
    myRows.add(item);
    if (item instanceof PTableGroupItem group && group.isExpanded()) {
      for (PTableItem child : group.getChildren()) addRows(child);
    }
  }

  public synchronized @NotNull PTableItem<?> getItemAt(int row) {
    return myRows.get(row);
  }

  public synchronized int indexOf(@NotNull PTableItem<?> item) {
    return myRows.indexOf(item);
  }

  public void expand(int row) {
    setExpanded(row, true);
  }

  public void collapse(int row) {
    setExpanded(row, false);
  }

  private synchronized void setExpanded(int row, boolean expanded) {
    if (row < 0 || row >= myRows.size()) return;
    if (myRows.get(row) instanceof PTableGroupItem group && group.isExpanded() != expanded) {
      group.setExpanded(expanded);
      refreshRows();
    }
  }

  @Override
  public synchronized int getRowCount() {
    return myRows.size();
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int column) {
    return column == 0 ? "Property" : "Value";
  }

  @Override
  public synchronized Object getValueAt(int rowIndex, int columnIndex) {
    return myRows.get(rowIndex);
  }

  @Override
  public synchronized boolean isCellEditable(int rowIndex, int columnIndex) {
    return myRows.get(rowIndex).isEditable(columnIndex);
  }

  /** Writes an edited value into the item, then reads the item (and the others) back. */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public synchronized void setValueAt(Object value, int rowIndex, int columnIndex) {
    PTableItem item = myRows.get(rowIndex);
    item.setValue(value);
    // An edit that replaced what the items stand for leaves them invalid: they are read again when their
    // owner gives the table new ones.
    if (item.isValid()) for (PTableItem<?> top : myItems) top.resolveValue();
    int before = myRows.size();
    myRows.clear();
    for (PTableItem<?> top : myItems) addRows(top);
    if (before == myRows.size() && before > 0) fireTableRowsUpdated(0, before - 1);
    else fireTableDataChanged();
  }
}
