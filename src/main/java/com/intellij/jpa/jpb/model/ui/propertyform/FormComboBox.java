/*
 * Keeps a combo box's selection and a ValueModel in step in both directions. The updating flag
 * marks selection changes made by code so that the action listener does not write them back to the
 * model. A value set in the model that is missing from the options is appended so it can be shown
 * selected. The triggerCommit callback is run only through commit.
 */
package com.intellij.jpa.jpb.model.ui.propertyform;

import com.intellij.openapi.ui.ComboBox;
import com.jgoodies.binding.value.ValueModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box bound to a value model: choosing an item writes it to the model, and a change of the
 * model selects the new value (adding it when it is not among the items).
 */
public class FormComboBox<T> extends ComboBox<T> {
  private final ValueModel valueModel;
  private final Runnable triggerCommit;
  private boolean updating;

  public FormComboBox(List<T> options, ValueModel valueModel, ValueModel triggerChannel, Runnable triggerCommit) {
    super(new DefaultComboBoxModel<>());
    this.valueModel = valueModel;
    this.triggerCommit = triggerCommit;
    for (T option : options) {
      addElement(option);
    }
    selectValue(valueModel.getValue());
    valueModel.addValueChangeListener(evt -> selectValue(evt.getNewValue()));
    addActionListener(e -> {
      if (updating) return;
      Object selected = getSelectedItem();
      if (!Objects.equals(selected, valueModel.getValue())) {
        valueModel.setValue(selected);
      }
    });
  }

  @SuppressWarnings("unchecked")
  private void selectValue(Object value) {
    updating = true;
    try {
      // Membership is checked with equals through indexOf, not by identity.
      if (value != null && indexOf(value) < 0) {
        addElement((T)value);
      }
      setSelectedItem(value);
    }
    finally {
      updating = false;
    }
  }

  private int indexOf(Object value) {
    for (int i = 0; i < getItemCount(); i++) {
      if (Objects.equals(getItemAt(i), value)) return i;
    }
    // -1 when no item is equal; a null value matches a null item.
    return -1;
  }

  private DefaultComboBoxModel<T> model() {
    return (DefaultComboBoxModel<T>)getModel();
  }

  public void addElement(T element) {
    // The previous flag is saved and restored instead of cleared, so a call made while selectValue
    // runs leaves updating set.
    boolean old = updating;
    updating = true;
    try {
      model().addElement(element);
      // Inside code-driven updates the caller sets the selection itself, so the re-selection below
      // is skipped.
      if (old) return;
      // adding the first element selects it in Swing; keep the model's value selected instead
      Object value = valueModel.getValue();
      if (!Objects.equals(getSelectedItem(), value)) setSelectedItem(value);
    }
    finally {
      updating = old;
    }
  }

  public void addElements(List<? extends T> elements) {
    for (T element : elements) {
      addElement(element);
    }
  }

  public List<T> getElements() {
    List<T> result = new ArrayList<>();
    for (int i = 0; i < getItemCount(); i++) {
      result.add(getItemAt(i));
    }
    return result;
  }

  /**
   * Runs with updating set, so the selection cleared by removal is not written to the model.
   */
  public void removeAllElements() {
    boolean old = updating;
    updating = true;
    try {
      model().removeAllElements();
    }
    finally {
      updating = old;
    }
  }

  /**
   * Runs the callback given to the constructor, for subclasses to call.
   */
  protected void commit() {
    triggerCommit.run();
  }
}
