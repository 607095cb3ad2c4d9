package com.intellij.jpa.jpb.model.ui.entity;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.util.Function;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo box whose items are ordered by group (groups in order of first appearance); in the
 * popup each group's first item shows the group's name before its own text.
 */
public class SGroupCombo<T> extends ComboBox<T> {
  private final Function<T, String> groupFunction;

  public SGroupCombo(@NotNull Function<T, String> groupFunction) {
    super(new DefaultComboBoxModel<>());
    this.groupFunction = groupFunction;
    setRenderer(new DefaultListCellRenderer() {
      @Override
      @SuppressWarnings("unchecked")
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        T item = (T)value;
        String text = getCellText(item, index);
        if (index >= 0 && item != null && isGroupStart(index)) {
          text = "[" + groupFunction.fun(item) + "] " + text;
        }
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
  }

  private boolean isGroupStart(int index) {
    if (index == 0) return true;
    T previous = getItemAt(index - 1);
    T current = getItemAt(index);
    return previous == null || !groupFunction.fun(previous).equals(groupFunction.fun(current));
  }

  protected String getCellText(@Nullable T value, int index) {
    return value == null ? "" : value.toString();
  }

  /** Replaces the items, grouped; the selection stays only when it is among them (no item is picked otherwise). */
  public void setItems(@NotNull List<T> items) {
    Map<String, List<T>> groups = new LinkedHashMap<>();
    for (T item : items) {
      groups.computeIfAbsent(item == null ? "" : groupFunction.fun(item), k -> new ArrayList<>()).add(item);
    }
    DefaultComboBoxModel<T> model = (DefaultComboBoxModel<T>)getModel();
    Object selected = model.getSelectedItem();
    model.removeAllElements();
    for (List<T> group : groups.values()) {
      for (T item : group) model.addElement(item);
    }
    model.setSelectedItem(items.contains(selected) ? selected : null);
  }

  public void addElement(T item) {
    ((DefaultComboBoxModel<T>)getModel()).addElement(item);
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getSelectedObject() {
    return (T)getSelectedItem();
  }

  public void selectItem(@Nullable T item) {
    setSelectedItem(item);
  }

  /** Selects the first item the query accepts; the selection stays when none does. */
  public void selectItemByQuery(@NotNull Predicate<T> query) {
    for (int i = 0; i < getItemCount(); i++) {
      if (query.test(getItemAt(i))) {
        setSelectedIndex(i);
        return;
      }
    }
  }
}
