package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.jpb.ui.toolwindow.palette.item.Item;

import java.util.List;

import javax.swing.DefaultListModel;

/**
 * The rows of a palette item list.
 */
public class ItemListModel extends DefaultListModel<Item> {
  /** Replaces the rows with the items, in their order. */
  public void update(List<? extends Item> items) {
    clear();
    addAll(items);
  }
}
