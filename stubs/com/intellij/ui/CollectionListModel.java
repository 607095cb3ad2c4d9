// Stand-in for the IntelliJ Platform's CollectionListModel: a list model over a list of items.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

import org.jetbrains.annotations.NotNull;

public class CollectionListModel<T> extends AbstractListModel<T> {
  private final List<T> myItems;

  public CollectionListModel() {
    myItems = new ArrayList<>();
  }

  public CollectionListModel(@NotNull Collection<? extends T> items) {
    myItems = new ArrayList<>(items);
  }

  @Override
  public int getSize() {
    return myItems.size();
  }

  @Override
  public T getElementAt(int index) {
    return myItems.get(index);
  }

  public void add(T element) {
    myItems.add(element);
    fireIntervalAdded(this, myItems.size() - 1, myItems.size() - 1);
  }

  public void add(int index, T element) {
    myItems.add(index, element);
    fireIntervalAdded(this, index, index);
  }

  public void add(@NotNull List<? extends T> elements) {
    if (elements.isEmpty()) return;
    int start = myItems.size();
    myItems.addAll(elements);
    fireIntervalAdded(this, start, myItems.size() - 1);
  }

  public T remove(int index) {
    T removed = myItems.remove(index);
    fireIntervalRemoved(this, index, index);
    return removed;
  }

  public void remove(T element) {
    int index = myItems.indexOf(element);
    if (index >= 0) remove(index);
  }

  public void removeAll() {
    int size = myItems.size();
    if (size == 0) return;
    myItems.clear();
    fireIntervalRemoved(this, 0, size - 1);
  }

  public void replaceAll(@NotNull List<? extends T> elements) {
    removeAll();
    add(elements);
  }

  public void setElementAt(T element, int index) {
    myItems.set(index, element);
    fireContentsChanged(this, index, index);
  }

  public int getElementIndex(T element) {
    return myItems.indexOf(element);
  }

  public boolean isEmpty() {
    return getSize() == 0;
  }

  public boolean contains(T element) {
    return myItems.contains(element);
  }

  /**
   * This returns a snapshot made by List.copyOf, which throws if any item is null. The platform
   * returns an unmodifiable view of the live list instead.
   */
  public @NotNull List<T> getItems() {
    return List.copyOf(myItems);
  }

  public @NotNull List<T> toList() {
    return new ArrayList<>(myItems);
  }
}
