// Stand-in for the IntelliJ Platform's CheckBoxList: a list of check boxes, each holding an item; a
// click (or space) on an enabled row toggles its box and tells the listener.
package com.intellij.ui;

import com.intellij.ui.components.JBList;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.Nullable;

public class CheckBoxList<T> extends JBList<JCheckBox> {
  private static final String ITEM = "CheckBoxList.item";
  private @Nullable CheckBoxListListener myListener;

  public CheckBoxList() {
    this(new DefaultListModel<>());
  }

  public CheckBoxList(DefaultListModel<JCheckBox> model) {
    super(model);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer((JList<? extends JCheckBox> list, JCheckBox box, int index, boolean selected, boolean focus) -> {
      box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
      box.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
      box.setEnabled(list.isEnabled() && isEnabled(index));
      return (Component)box;
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        // A click anywhere on the row toggles it here; the platform's list toggles only when the
        // click lands on the check box area.
        if (index >= 0) toggle(index);
      }
    });
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) toggle(getSelectedIndex());
      }
    });
  }

  private DefaultListModel<JCheckBox> boxes() {
    return (DefaultListModel<JCheckBox>)getModel();
  }

  private void toggle(int index) {
    if (!isEnabled() || !isEnabled(index)) return;
    JCheckBox box = boxes().get(index);
    box.setSelected(!box.isSelected());
    repaint();
    if (myListener != null) myListener.checkBoxSelectionChanged(index, box.isSelected());
  }

  protected boolean isEnabled(int index) {
    return true;
  }

  public void addItem(T item, String text, boolean selected) {
    JCheckBox box = new JCheckBox(text, selected);
    box.putClientProperty(ITEM, item);
    boxes().addElement(box);
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getItemAt(int index) {
    return (T)boxes().get(index).getClientProperty(ITEM);
  }

  public boolean isItemSelected(int index) {
    return boxes().get(index).isSelected();
  }

  public boolean isItemSelected(T item) {
    for (int i = 0; i < boxes().size(); i++) {
      if (java.util.Objects.equals(getItemAt(i), item)) return isItemSelected(i);
    }
    return false;
  }

  public void setItemSelected(T item, boolean selected) {
    for (int i = 0; i < boxes().size(); i++) {
      if (java.util.Objects.equals(getItemAt(i), item)) boxes().get(i).setSelected(selected);
    }
    repaint();
  }

  public void setCheckBoxListListener(@Nullable CheckBoxListListener listener) {
    myListener = listener;
  }
}
