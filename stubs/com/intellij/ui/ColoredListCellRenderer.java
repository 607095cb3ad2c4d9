// Stand-in for the IntelliJ Platform's ColoredListCellRenderer: a list renderer whose subclass appends the text of each cell.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

public abstract class ColoredListCellRenderer<T> extends SimpleColoredComponent implements ListCellRenderer<T> {
  protected boolean mySelected;
  /** The text colour of a selected cell; subclasses may set it while customizing. */
  protected java.awt.Color mySelectionForeground;

  protected ColoredListCellRenderer() {
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    clear();
    mySelected = selected;
    if (list != null) {
      setFont(list.getFont());
      setBackground(selected ? list.getSelectionBackground() : list.getBackground());
      setForeground(selected ? list.getSelectionForeground() : list.getForeground());
    }
    customizeCellRenderer(list, value, index, selected, hasFocus);
    if (selected && mySelectionForeground != null) setForeground(mySelectionForeground);
    return this;
  }

  protected abstract void customizeCellRenderer(@NotNull JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);
}
