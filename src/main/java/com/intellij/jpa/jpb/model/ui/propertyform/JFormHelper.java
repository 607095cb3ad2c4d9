package com.intellij.jpa.jpb.model.ui.propertyform;

import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBTextField;
import com.jgoodies.binding.value.ValueModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Makes form fields bound to value models. Text fields hold the typed text back and write it to
 * the model when they lose the focus, when Enter is pressed, or when the form's trigger channel
 * commits; check boxes, combo boxes and number fields write at once.
 */
public final class JFormHelper {
  private JFormHelper() {
  }

  public static JBTextField createTextField(ValueModel valueModel, ValueModel triggerChannel, Runnable triggerCommit) {
    JBTextField field = new JBTextField();
    bindAndInit(field, valueModel, triggerCommit);
    triggerChannel.addValueChangeListener(evt -> {
      if (Boolean.TRUE.equals(evt.getNewValue())) commitText(field, valueModel);
    });
    return field;
  }

  /** Binds the text component to the model and shows the model's current value. */
  public static void bindAndInit(JTextComponent field, ValueModel valueModel, Runnable triggerCommit) {
    field.setText(toText(valueModel.getValue()));
    valueModel.addValueChangeListener(evt -> {
      String text = toText(evt.getNewValue());
      if (!Objects.equals(field.getText(), text)) field.setText(text);
    });
    field.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        commitText(field, valueModel);
      }
    });
    if (field instanceof javax.swing.JTextField textField) {
      textField.addActionListener(e -> {
        commitText(field, valueModel);
        triggerCommit.run();
      });
    }
  }

  private static void commitText(JTextComponent field, ValueModel valueModel) {
    String text = field.getText();
    Object current = valueModel.getValue();
    if (!Objects.equals(toText(current), text)) {
      valueModel.setValue(text);
    }
  }

  private static String toText(Object value) {
    return value == null ? "" : value.toString();
  }

  public static JBCheckBox createCheckBox(ValueModel valueModel) {
    JBCheckBox checkBox = new JBCheckBox();
    checkBox.setSelected(Boolean.TRUE.equals(valueModel.getValue()));
    valueModel.addValueChangeListener(evt -> {
      boolean selected = Boolean.TRUE.equals(evt.getNewValue());
      if (checkBox.isSelected() != selected) checkBox.setSelected(selected);
    });
    checkBox.addItemListener(e -> {
      if (!Objects.equals(valueModel.getValue(), checkBox.isSelected())) valueModel.setValue(checkBox.isSelected());
    });
    return checkBox;
  }

  public static <T> FormComboBox<T> createComboBox(ValueModel valueModel, List<T> items, ValueModel triggerChannel,
                                                   Runnable triggerCommit, boolean commitOnSelect) {
    return createComboBox(valueModel, items, triggerChannel, triggerCommit, commitOnSelect, false);
  }

  /**
   * With {@code nullable} the list starts with a null entry, so the value can be unset.
   */
  public static <T> FormComboBox<T> createComboBox(ValueModel valueModel, List<T> items, ValueModel triggerChannel,
                                                   Runnable triggerCommit, boolean commitOnSelect, boolean nullable) {
    List<T> options = new ArrayList<>();
    if (nullable) options.add(null);
    options.addAll(items);
    FormComboBox<T> comboBox = new FormComboBox<>(options, valueModel, triggerChannel, triggerCommit);
    if (commitOnSelect) {
      comboBox.addActionListener(e -> triggerCommit.run());
    }
    return comboBox;
  }

  /** A text field for an Integer value; text that is not a number leaves the value null. */
  public static JComponent createIntegerField(ValueModel valueModel) {
    JBTextField field = new JBTextField();
    field.setText(toText(valueModel.getValue()));
    valueModel.addValueChangeListener(evt -> {
      String text = toText(evt.getNewValue());
      if (!Objects.equals(field.getText(), text)) field.setText(text);
    });
    Runnable commit = () -> {
      Integer value;
      try {
        value = field.getText().isBlank() ? null : Integer.valueOf(field.getText().trim());
      }
      catch (NumberFormatException ex) {
        value = null;
      }
      if (!Objects.equals(value, valueModel.getValue())) valueModel.setValue(value);
    };
    field.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        commit.run();
      }
    });
    field.addActionListener(e -> commit.run());
    return field;
  }
}
