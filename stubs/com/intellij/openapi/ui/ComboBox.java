// Stand-in for the IntelliJ Platform's ComboBox: a JComboBox.
package com.intellij.openapi.ui;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  public ComboBox() {
  }

  public ComboBox(E[] items) {
    super(items);
  }

  public ComboBox(ComboBoxModel<E> model) {
    super(model);
  }

  public ComboBox(int width) {
    setMinimumAndPreferredWidth(width);
  }

  /** The platform chooses between its own popup and Swing's; here it is always Swing's. */
  public void setSwingPopup(boolean isSwingPopup) {
  }

  public void setMinimumAndPreferredWidth(int width) {
    setMinimumSize(new Dimension(width, getMinimumSize().height));
    setPreferredSize(new Dimension(width, getPreferredSize().height));
  }

  @SuppressWarnings("unchecked")
  public E getItem() {
    return (E)getSelectedItem();
  }

  /** The selected item, as the combo box's item type. */
  @SuppressWarnings("unchecked")
  public E getSelectedItemTyped() {
    return (E)getSelectedItem();
  }

  public void setItem(E item) {
    setSelectedItem(item);
  }

  /** The combo box's popup list, as its look and feel builds it. */
  public @org.jetbrains.annotations.Nullable javax.swing.plaf.basic.ComboPopup getPopup() {
    javax.accessibility.Accessible child = getUI() == null ? null : getUI().getAccessibleChild(this, 0);
    return child instanceof javax.swing.plaf.basic.ComboPopup popup ? popup : null;
  }
}
