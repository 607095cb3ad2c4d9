// Stand-in for the IntelliJ Platform's CollectionComboBoxModel: a combo box model over a list of items.
package com.intellij.ui;

import java.util.Collection;

import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CollectionComboBoxModel<T> extends CollectionListModel<T> implements ComboBoxModel<T> {
  private @Nullable Object mySelection;

  public CollectionComboBoxModel() {
  }

  public CollectionComboBoxModel(@NotNull Collection<? extends T> items) {
    super(items);
    mySelection = items.isEmpty() ? null : items.iterator().next();
  }

  public CollectionComboBoxModel(@NotNull Collection<? extends T> items, @Nullable T selection) {
    super(items);
    mySelection = selection;
  }

  @Override
  public void setSelectedItem(@Nullable Object item) {
    mySelection = item;
    // Fires even for the same item; the platform's model fires only when the selection changes.
    fireContentsChanged(this, -1, -1);
  }

  @Override
  public @Nullable Object getSelectedItem() {
    return mySelection;
  }
}
