/*
 * Shows a boolean property as one checkbox pinned to the leading edge of a panel, and reports each
 * toggle back through stopEditing. setProperty loads the checkbox from the item's cached value,
 * and each click then replaces the stored value with the checkbox state.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BooleanEditor extends JpaBaseComponentEditor {
  private final JPanel myPanel;
  private final JCheckBox myCheckBox = new JBCheckBox();
  private Object myValue;


  public BooleanEditor() {
    myCheckBox.addActionListener(this::checkBoxChanged);
    myPanel = new JBPanel<>(new BorderLayout());
    myPanel.add(myCheckBox, BorderLayout.LINE_START);
  }

  /**
   * Builds the same layout as the no-argument constructor; passing false disables the checkbox, so
   * the value is shown but cannot be toggled.
   */
  public BooleanEditor(final boolean enable) {
    myCheckBox.addActionListener(this::checkBoxChanged);
    myCheckBox.setEnabled(enable);
    myPanel = new JBPanel<>(new BorderLayout());
    myPanel.add(myCheckBox, BorderLayout.LINE_START);
  }


  private void checkBoxChanged(final ActionEvent actionEvent) {
    myValue = myCheckBox.isSelected();
    stopEditing(myValue);
  }

  @Override
  public @NotNull JComponent getComponent() {
    return myPanel;
  }

  @Override
  public @Nullable Object getValue() {
    return myValue;
  }

  @Override
  public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
    super.setProperty(propertyItem);
    var propValue = myPropertyItem.getCachedValue();
    myValue = propValue;
    // A null or non-Boolean cached value shows as unchecked, while myValue keeps that raw value
    // until the user clicks, after which it is always a Boolean.
    myCheckBox.setSelected(Boolean.TRUE.equals(propValue));
  }

}
