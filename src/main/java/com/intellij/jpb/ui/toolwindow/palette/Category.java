/*
 * Named palette group that holds items. The name can be changed later, and the item list starts
 * empty and is handed out live, so callers add items to it directly.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.jpb.ui.toolwindow.palette.item.Item;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;

public class Category {
  @Nls
  private String name;
  private final List<Item> items;

  public Category(@Nls String name) {
    items = new ArrayList<>();
    this.name = name;
  }

  @Nls
  public String getName() {
    return name;
  }

  public void setName(@Nls String name) {
    this.name = name;
  }

  public List<Item> getItems() {
    return items;
  }
}
