package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * A table of rows the user adds (with a toolbar button) and removes; the columns come from
 * {@link #createColumnMetaInfo()}, new rows from {@link #newValue(int)}.
 */
public abstract class EditableTable<T> extends JBTable {
  private final boolean removable;
  private final Model model = new Model();

  /** @param removable whether the toolbar offers to remove the selected row */
  protected EditableTable(boolean removable) {
    this.removable = removable;
    setModel(model);
    model.init();
  }

  protected abstract @NotNull List<JpbAbstractTableModel.ColumnMetaInfo<T, ?>> createColumnMetaInfo();

  /** The name of what a row is, shown on the add button. */
  public @NotNull String getCaption() {
    return "";
  }

  protected abstract T newValue(int rowIdx);

  /** Appends a new row, selects it and returns its index. */
  public int addNewValue() {
    int rowIdx = model.getRowCount();
    model.addRow(newValue(rowIdx));
    getSelectionModel().setSelectionInterval(rowIdx, rowIdx);
    return rowIdx;
  }

  public void addValue(@NotNull T value) {
    model.addRow(value);
  }

  /** The rows, with a cell being edited committed first. */
  public @NotNull List<T> getValues() {
    if (isEditing() && getCellEditor() != null) getCellEditor().stopCellEditing();
    return new ArrayList<>(model.getData());
  }

  public @NotNull JPanel createTableDecoratorPanel() {
    ToolbarDecorator decorator = ToolbarDecorator.createDecorator(this).addExtraAction(
      new AnAction(getCaption(), null, AllIcons.General.Add) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          addNewValue();
        }
      });
    if (removable) {
      decorator.setRemoveAction(button -> {
        if (isEditing() && getCellEditor() != null) getCellEditor().cancelCellEditing();
        model.removeRow(getSelectedRow());
      });
    }
    return decorator.createPanel();
  }

  private final class Model extends JpbAbstractTableModel<T> {
    @Override
    protected void init() {
      super.init();
    }

    @Override
    protected @NotNull List<? extends ColumnMetaInfo<T, ?>> createColumnMetaInfo() {
      return EditableTable.this.createColumnMetaInfo();
    }
  }
}
