/*
 * Hands every fired property change to the panel's initTransientForm and ignores which property id
 * fired.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

public class MappingTransientAction implements PropertyAction {

  private final JpaAttributePropertiesPanel panel;

  public MappingTransientAction(JpaAttributePropertiesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void fire(String propertyId) {
    panel.initTransientForm();
  }

}
