package com.intellij.jpa.jpb.model.ui.entity.attr;

import com.intellij.jpa.jpb.model.ui.StudioMigPanel;
import com.intellij.jpa.jpb.model.ui.propertyform.JFormHelper;
import com.intellij.ui.components.JBTextField;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

/**
 * The column length of an attribute: a text field bound to the length value. A LOB has no length,
 * so the field starts disabled for one.
 */
public class LengthField extends StudioMigPanel {
  private final JBTextField textField;

  public LengthField(ValueModel valueModel, ValueModel triggerChannel, Runnable triggerCommit, boolean lob) {
    textField = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
    textField.setEnabled(!lob);
    add((JComponent)textField, new CC().growX().pushX());
  }

  public JBTextField getTextField() {
    return textField;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
  }
}
