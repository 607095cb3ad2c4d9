package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBRadioButton;

import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ButtonGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of radio buttons, one per enum constant offered, bound to a form value: choosing a button
 * writes its constant, and a new value selects its button. A null entry can be offered under a
 * caption of its own (see {@link #setNullValue}).
 */
public class EnumGroupField<E extends Enum<E>> extends JBPanel<EnumGroupField<E>> {
  private final FormValueModel valueModel;
  private final Map<E, JBRadioButton> buttons = new LinkedHashMap<>();
  private final List<JBRadioButton> allButtons = new ArrayList<>();
  private JBRadioButton nullButton;
  private String nullCaption;
  private ButtonGroup group = new ButtonGroup();
  private boolean updating;

  public EnumGroupField(@NotNull Class<E> enumClass, @NotNull FormValueModel valueModel, @NotNull LayoutManager layout) {
    super(layout);
    this.valueModel = valueModel;
    setItems(Arrays.asList(enumClass.getEnumConstants()));
    valueModel.addModelValueChangeListener(evt -> select(evt.getNewValue()));
  }

  /** Offers null as a choice, shown with this caption. */
  public void setNullValue(@Nullable String caption) {
    this.nullCaption = caption;
  }

  public void setItems(@NotNull List<E> items) {
    setItems(items, false);
  }

  /**
   * Replaces the buttons by one per item (null being the null entry). With {@code selectFirstIfMissing}
   * a value that is no longer offered is replaced by the first item.
   */
  public void setItems(@NotNull List<E> items, boolean selectFirstIfMissing) {
    for (JBRadioButton button : allButtons) remove(button);
    allButtons.clear();
    buttons.clear();
    nullButton = null;
    group = new ButtonGroup();
    for (E item : items) {
      JBRadioButton button = new JBRadioButton(item == null ? (nullCaption != null ? nullCaption : "") : item.toString());
      button.addItemListener(e -> {
        if (e.getStateChange() == ItemEvent.SELECTED && !updating && !Objects.equals(valueModel.getValue(), item)) {
          valueModel.setValue(item);
        }
      });
      if (item == null) {
        nullButton = button;
      }
      else {
        buttons.put(item, button);
      }
      allButtons.add(button);
      addButton(button, group, this);
    }
    Object value = valueModel.getValue();
    if (selectFirstIfMissing && !items.isEmpty() && !items.contains(value)) {
      valueModel.setValue(items.get(0));
    }
    else {
      select(value);
    }
    revalidate();
    repaint();
  }

  protected void addButton(@NotNull JBRadioButton button, @NotNull ButtonGroup group, @NotNull JBPanel<EnumGroupField<E>> panel) {
    group.add(button);
    panel.add(button);
  }

  private void select(Object value) {
    updating = true;
    try {
      JBRadioButton button = value == null ? nullButton : buttons.get(value);
      if (button != null) {
        button.setSelected(true);
      }
      else {
        group.clearSelection();
      }
    }
    finally {
      updating = false;
    }
  }

  public @Nullable E getSelectedValue() {
    for (Map.Entry<E, JBRadioButton> entry : buttons.entrySet()) {
      if (entry.getValue().isSelected()) return entry.getKey();
    }
    return null;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (JBRadioButton button : allButtons) button.setEnabled(enabled);
  }
}
