package com.intellij.jpb.ui.propertyform;

import com.intellij.jpa.jpb.model.ui.propertyform.FormComboBox;
import com.jgoodies.binding.value.ValueModel;

import java.util.List;

/**
 * The combo box of attribute types in the attribute form, bound to the "type" value; reloading
 * the types replaces its elements.
 */
public class FormTypeComboBox<T> extends FormComboBox<T> {
  public FormTypeComboBox(List<T> options, ValueModel valueModel, ValueModel triggerChannel, Runnable triggerCommit) {
    super(options, valueModel, triggerChannel, triggerCommit);
  }
}
