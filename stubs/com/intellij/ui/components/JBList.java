// Stand-in for the IntelliJ Platform's JBList: a JList with a text shown while it is empty.
package com.intellij.ui.components;

import com.intellij.util.ui.StatusText;

import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
  private final StatusText myEmptyText = new StatusText(this);

  public JBList() {
    super(new DefaultListModel<>());
  }

  public JBList(ListModel<E> model) {
    super(model);
  }

  @SafeVarargs
  public JBList(E... items) {
    // This gives Swing's read-only array model; the platform JBList fills a DefaultListModel
    // instead.
    super(items);
  }

  public JBList(Collection<? extends E> items) {
    this(new DefaultListModel<>());
    DefaultListModel<E> model = (DefaultListModel<E>)getModel();
    for (E item : items) model.addElement(item);
  }

  public StatusText getEmptyText() {
    return myEmptyText;
  }

  public void setEmptyText(String text) {
    myEmptyText.setText(text);
  }

  public int getItemsCount() {
    return getModel().getSize();
  }
}
