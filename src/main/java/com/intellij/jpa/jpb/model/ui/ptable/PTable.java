/*
 * Shows a PTableModel in a JBTable with single selection and no header or grid. Every row index
 * goes through convertRowIndexToModel before the model is asked for an item or told to expand or
 * collapse one. Renderers and editors come from the optional providers; without them, names use
 * GroupRenderer and everything else uses the JBTable defaults. A cell is editable only when both
 * its item and the editor provider allow it. The clipboard and delete hooks answer with fixed
 * values or from the selection, and subclasses may override them.
 */
package com.intellij.jpa.jpb.model.ui.ptable;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.ui.table.JBTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The property table: a name and a value column over a {@link PTableModel}. Renderers and editors
 * are chosen per item by the providers; a click on a group's name expands or collapses it. Copy,
 * cut, paste and delete of rows are offered for the selected item unless a subclass turns them off.
 */
public class PTable extends JBTable {
  /**
   * Null until set; getCellRenderer then uses the defaults.
   */
  private @Nullable PTableCellRendererProvider myRendererProvider;
  /**
   * Null means no cell can be edited, because isCellEditable needs a provider.
   */
  private @Nullable PTableCellEditorProvider myEditorProvider;
  /**
   * One shared instance renders every name cell when no renderer provider is set.
   */
  private final GroupRenderer myDefaultNameRenderer = new GroupRenderer();

  public PTable(@NotNull PTableModel model) {
    super(model);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setTableHeader(null);
    setShowGrid(false);
    setRowHeight(22);
    // This Swing client property makes the table end an edit when focus moves to another
    // component.
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 below the last row; only clicks in the name column toggle a group.
        if (row < 0 || columnAtPoint(e.getPoint()) != 0) return;
        if (getItemAt(row) instanceof PTableGroupItem group) {
          if (group.isExpanded()) collapse(row);
          else expand(row);
        }
      }
    });
  }

  @Override
  public @NotNull PTableModel getModel() {
    return (PTableModel)super.getModel();
  }

  public void setRendererProvider(@Nullable PTableCellRendererProvider provider) {
    myRendererProvider = provider;
    repaint();
  }

  public @Nullable PTableCellRendererProvider getRendererProvider() {
    return myRendererProvider;
  }

  public @Nullable PTableCellEditorProvider getEditorProvider() {
    return myEditorProvider;
  }

  public void setEditorProvider(@Nullable PTableCellEditorProvider provider) {
    myEditorProvider = provider;
  }

  /** The item shown in a row of the table (rows as seen, after sorting and filtering). */
  public @NotNull PTableItem<?> getItemAt(int row) {
    // The model indexes its own rows, so the view row is converted first.
    return getModel().getItemAt(convertRowIndexToModel(row));
  }

  public @Nullable PTableItem<?> getSelectedItem() {
    int row = getSelectedRow();
    // getSelectedRow is -1 with no selection; the upper bound covers a selection that points past
    // the current rows.
    return row < 0 || row >= getRowCount() ? null : getItemAt(row);
  }

  /** Selects the item again after the rows changed; if it is gone, the row at the same place. */
  public void restoreSelection(int row, @Nullable PTableItem<?> item) {
    if (getRowCount() == 0) return;
    int index = -1;
    if (item != null) {
      for (int i = 0; i < getRowCount(); i++) {
        PTableItem<?> candidate = getItemAt(i);
        // New item objects still match by name and parent name, so after setItems a row named
        // "length" under "Column" is found again.
        if (candidate == item || candidate.getName().equals(item.getName()) && sameParentName(candidate, item)) {
          index = i;
          break;
        }
      }
    }
    // Clamped to the rows that exist: row 7 with 5 rows selects row 4, and row -1 selects row 0.
    if (index < 0) index = Math.max(0, Math.min(row, getRowCount() - 1));
    getSelectionModel().setSelectionInterval(index, index);
  }

  private static boolean sameParentName(PTableItem<?> a, PTableItem<?> b) {
    String pa = a.getParent() == null ? null : a.getParent().getName();
    String pb = b.getParent() == null ? null : b.getParent().getName();
    // Two top-level items (both parents null) count as the same parent.
    return pa == null ? pb == null : pa.equals(pb);
  }

  public void expand(int row) {
    getModel().expand(convertRowIndexToModel(row));
  }

  public void collapse(int row) {
    getModel().collapse(convertRowIndexToModel(row));
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    PTableItem<?> item = getItemAt(row);
    // Without a provider, column 1 gets the JBTable default renderer for the column's class.
    if (myRendererProvider == null) return column == 0 ? myDefaultNameRenderer : super.getCellRenderer(row, column);
    return column == 0 ? myRendererProvider.getNameCellRenderer(item) : myRendererProvider.getValueCellRenderer(item);
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    PTableCellEditor editor = myEditorProvider == null ? null : myEditorProvider.getCellEditor(getItemAt(row), column);
    // A null from the provider falls back to the JBTable default editor.
    return editor != null ? editor : super.getCellEditor(row, column);
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // The provider is asked again here, so this answer matches what getCellEditor would return.
    return getItemAt(row).isEditable(column) && myEditorProvider != null && myEditorProvider.getCellEditor(getItemAt(row), column) != null;
  }

  public boolean isCopyEnabled(@NotNull DataContext dataContext) {
    // Copy is enabled only while a row is selected; cut, delete and paste stay off unless a
    // subclass overrides them.
    return getSelectedItem() != null;
  }

  public boolean isCopyVisible(@NotNull DataContext dataContext) {
    return true;
  }

  public boolean isCutEnabled(@NotNull DataContext dataContext) {
    return false;
  }

  public boolean isCutVisible(@NotNull DataContext dataContext) {
    return true;
  }

  public boolean canDeleteElement(@NotNull DataContext dataContext) {
    return false;
  }

  public boolean isPastePossible(@NotNull DataContext dataContext) {
    return false;
  }

  public boolean isPasteEnabled(@NotNull DataContext dataContext) {
    return false;
  }
}
