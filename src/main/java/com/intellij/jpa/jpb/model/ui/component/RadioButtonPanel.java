package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.ui.components.JBRadioButton;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One radio button per item, in a row; the first starts selected, at most one is selected. Listeners hear of each newly
 * selected item.
 */
public class RadioButtonPanel<T> extends JPanel {
  private final Map<T, JBRadioButton> myButtons = new LinkedHashMap<>();
  private final ButtonGroup myGroup = new ButtonGroup();
  private final List<SelectionChangedListener<? super T>> myListeners = new ArrayList<>();
  private final Function<? super T, String> myRenderer;

  public RadioButtonPanel(@NotNull List<? extends T> items) {
    this(items, String::valueOf);
  }

  public RadioButtonPanel(@NotNull List<? extends T> items, @NotNull Function<? super T, String> renderer) {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    myRenderer = renderer;
    addButtons(items);
    // Like a radio group on screen, the first item starts selected.
    if (!items.isEmpty()) setSelectedItem(items.get(0));
  }

  /** Offers these items instead; the selected item stays selected when it is still offered. */
  public void setItems(@NotNull List<? extends T> items) {
    T selected = getSelectedItem();
    for (JBRadioButton button : myButtons.values()) {
      myGroup.remove(button);
      remove(button);
    }
    myButtons.clear();
    addButtons(items);
    if (selected != null) setSelectedItem(selected);
    revalidate();
    repaint();
  }

  private void addButtons(@NotNull List<? extends T> items) {
    Function<? super T, String> renderer = myRenderer;
    boolean enabled = isEnabled();
    for (T item : items) {
      JBRadioButton button = new JBRadioButton(renderer.apply(item));
      button.addItemListener(e -> {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          for (SelectionChangedListener<? super T> listener : new ArrayList<>(myListeners)) listener.selectionChanged(e, item);
        }
      });
      myGroup.add(button);
      myButtons.put(item, button);
      button.setEnabled(enabled);
      add(button);
    }
  }

  public @Nullable T getSelectedItem() {
    for (Map.Entry<T, JBRadioButton> entry : myButtons.entrySet()) {
      if (entry.getValue().isSelected()) return entry.getKey();
    }
    return null;
  }

  /** Selects the item's button; null, or an item not offered, clears the selection. */
  public void setSelectedItem(@Nullable T item) {
    for (Map.Entry<T, JBRadioButton> entry : myButtons.entrySet()) {
      if (Objects.equals(entry.getKey(), item)) {
        entry.getValue().setSelected(true);
        return;
      }
    }
    myGroup.clearSelection();
  }

  /** The buttons, in the order of the items. */
  public @NotNull List<JBRadioButton> getRadioButtons() {
    return new ArrayList<>(myButtons.values());
  }

  public @NotNull List<T> getItems() {
    return new ArrayList<>(myButtons.keySet());
  }

  public void addSelectionChangedListener(@NotNull SelectionChangedListener<? super T> listener) {
    myListeners.add(listener);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (JBRadioButton button : myButtons.values()) button.setEnabled(enabled);
  }

  /** Told which item was just selected. */
  public interface SelectionChangedListener<T> {
    void selectionChanged(@NotNull ItemEvent itemEvent, @Nullable T selectedValue);
  }
}
