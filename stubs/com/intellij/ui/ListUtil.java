// Stand-in for the IntelliJ Platform's ListUtil: moving the selected items of a list up or down.
package com.intellij.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.jetbrains.annotations.NotNull;

public final class ListUtil {
  private ListUtil() {
  }

  public static boolean canMoveSelectedItemsUp(@NotNull JList<?> list) {
    int[] selected = list.getSelectedIndices();
    return selected.length > 0 && selected[0] > 0 && isMutable(list.getModel());
  }

  public static boolean canMoveSelectedItemsDown(@NotNull JList<?> list) {
    int[] selected = list.getSelectedIndices();
    return selected.length > 0 && selected[selected.length - 1] < list.getModel().getSize() - 1 && isMutable(list.getModel());
  }

  public static int moveSelectedItemsUp(@NotNull JList<?> list) {
    if (!canMoveSelectedItemsUp(list)) return 0;
    int[] selected = list.getSelectedIndices();
    for (int index : selected) swap(list.getModel(), index, index - 1);
    for (int i = 0; i < selected.length; i++) selected[i]--;
    // Neither move scrolls the moved items into view here, unlike the platform ListUtil, which
    // does.
    list.setSelectedIndices(selected);
    return selected.length;
  }

  public static int moveSelectedItemsDown(@NotNull JList<?> list) {
    if (!canMoveSelectedItemsDown(list)) return 0;
    int[] selected = list.getSelectedIndices();
    for (int i = selected.length - 1; i >= 0; i--) swap(list.getModel(), selected[i], selected[i] + 1);
    for (int i = 0; i < selected.length; i++) selected[i]++;
    list.setSelectedIndices(selected);
    return selected.length;
  }

  private static boolean isMutable(ListModel<?> model) {
    return model instanceof DefaultListModel || model instanceof CollectionListModel;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void swap(ListModel model, int i, int j) {
    if (model instanceof DefaultListModel m) {
      Object a = m.get(i);
      m.set(i, m.get(j));
      m.set(j, a);
    }
    else if (model instanceof CollectionListModel m) {
      Object a = m.getElementAt(i);
      m.setElementAt(m.getElementAt(j), i);
      m.setElementAt(a, j);
    }
  }
}
