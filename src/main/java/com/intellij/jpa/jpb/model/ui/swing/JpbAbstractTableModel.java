/*
 * Backs a Swing table with its own list of rows and a list of column descriptors; each descriptor
 * reads a cell from a row through its getter, and an editable one writes the cell back through its
 * setter. Until a subclass calls init() there are no columns, so the table shows none; init()
 * swaps the columns in and fires a structure change. Changes to rows go through setData, addRow
 * and removeRow, and each fires the matching table event so attached views repaint. StudioTable
 * reads rows back through getRow.
 */
package com.intellij.jpa.jpb.model.ui.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;

/**
 * A table model of a list of rows; its columns are described by {@link #createColumnMetaInfo()},
 * read when the subclass calls {@link #init()}. Editable columns write the edited value into the
 * row.
 */
public abstract class JpbAbstractTableModel<T> extends AbstractTableModel {
  /**
   * Both constructors and setData copy the given collection, so later changes to the caller's list
   * do not reach the table.
   */
  private List<T> myData;
  /**
   * Empty until init(), so getColumnCount returns 0 in the meantime.
   */
  private List<? extends ColumnMetaInfo<T, ?>> myColumns = new ArrayList<>();

  protected JpbAbstractTableModel() {
    this(new ArrayList<>());
  }

  protected JpbAbstractTableModel(@NotNull Collection<? extends T> data) {
    myData = new ArrayList<>(data);
  }

  /** Reads the columns; subclasses call it once their own state is set. */
  protected void init() {
    myColumns = createColumnMetaInfo();
    fireTableStructureChanged();
  }

  protected abstract @NotNull List<? extends ColumnMetaInfo<T, ?>> createColumnMetaInfo();

  /**
   * Returns the live list rather than a copy; changing it fires no event, so follow such a change
   * with forceUpdate.
   */
  public @NotNull List<T> getData() {
    return myData;
  }

  public void setData(@NotNull List<T> data) {
    myData = new ArrayList<>(data);
    fireTableDataChanged();
  }

  /** Tells the views that the rows changed in place. */
  public void forceUpdate() {
    fireTableDataChanged();
  }

  public void addRow(@NotNull T value) {
    addRow(myData.size(), value);
  }

  /**
   * The index must lie in 0..size; otherwise ArrayList.add throws before any event is fired.
   */
  public void addRow(int index, @NotNull T value) {
    myData.add(index, value);
    fireTableRowsInserted(index, index);
  }

  public void addRowAt(int index, @NotNull T value) {
    addRow(index, value);
  }

  public void removeRow(int index) {
    // An out-of-range index, such as the -1 of a table with nothing selected, is ignored instead
    // of throwing.
    if (index < 0 || index >= myData.size()) return;
    myData.remove(index);
    fireTableRowsDeleted(index, index);
  }

  public int indexOf(T value) {
    return myData.indexOf(value);
  }

  public boolean isFirst(T value) {
    return indexOf(value) == 0;
  }

  public boolean isLast(T value) {
    return indexOf(value) == myData.size() - 1;
  }

  public T getRow(int index) {
    return myData.get(index);
  }

  @Override
  public int getRowCount() {
    return myData.size();
  }

  @Override
  public int getColumnCount() {
    return myColumns.size();
  }

  @Override
  public String getColumnName(int column) {
    return myColumns.get(column).getName();
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    Class<?> type = myColumns.get(columnIndex).getColumnClass();
    // A primitive boolean column is reported as Boolean because JTable registers its checkbox
    // renderer and editor for Boolean.class.
    return type == boolean.class ? Boolean.class : type;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return myColumns.get(columnIndex).getGetter().invoke(myData.get(rowIndex));
  }

  /** Editable columns are those with a setter. */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return myColumns.get(columnIndex) instanceof EditableColumnMetaInfo;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // The cast drops the setter's value type, so the edited value reaches the setter unchecked;
    // the column class passed to the constructor decides which editor JTable uses, and so what
    // kind of value arrives.
    if (myColumns.get(columnIndex) instanceof EditableColumnMetaInfo<T, ?> editable) {
      ((Function2<T, Object, Unit>)editable.getSetter()).invoke(myData.get(rowIndex), aValue);
      fireTableCellUpdated(rowIndex, columnIndex);
    }
  }

  /** A read-only column: its name, how a row's value is read, and the value's class. */
  public static class ColumnMetaInfo<T, V> {
    private final String myName;
    private final Function1<? super T, ? extends V> myGetter;
    private final Class<?> myColumnClass;

    public ColumnMetaInfo(@NotNull String name, @NotNull Function1<? super T, ? extends V> getter, @NotNull Class<?> columnClass) {
      myName = name;
      myGetter = getter;
      myColumnClass = columnClass;
    }

    public @NotNull String getName() {
      return myName;
    }

    public @NotNull Function1<? super T, ? extends V> getGetter() {
      return myGetter;
    }

    public @NotNull Class<?> getColumnClass() {
      return myColumnClass;
    }
  }

  /** A column whose cells can be edited; the setter writes the edited value into the row. */
  public static class EditableColumnMetaInfo<T, V> extends ColumnMetaInfo<T, V> {
    private final Function2<? super T, ? super V, Unit> mySetter;

    public EditableColumnMetaInfo(@NotNull String name, @NotNull Function1<? super T, ? extends V> getter,
                                  @NotNull Function2<? super T, ? super V, Unit> setter, @NotNull Class<?> columnClass) {
      super(name, getter, columnClass);
      mySetter = setter;
    }

    public EditableColumnMetaInfo(@NotNull String name, @NotNull java.util.function.Function<? super T, ? extends V> getter,
                                  @NotNull java.util.function.BiConsumer<? super T, ? super V> setter, @NotNull Class<?> columnClass) {
      // Adapts java.util.function lambdas to Kotlin function types so Java callers can pass method
      // references; the setter wrapper returns Unit.INSTANCE because Function2 must return a
      // value.
      this(name, (Function1<T, V>)getter::apply, (row, value) -> {
        setter.accept(row, value);
        return Unit.INSTANCE;
      }, columnClass);
    }

    public @NotNull Function2<? super T, ? super V, Unit> getSetter() {
      return mySetter;
    }
  }
}
