/*
 * Asks the panel to regenerate the column name whenever the watched property fires, ignoring which
 * property it was, except when the attribute is transient.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

public class ColumnNameGenerateAction implements PropertyAction {
  private final JpaAttributePropertiesPanel panel;

  public ColumnNameGenerateAction(JpaAttributePropertiesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void fire(String propertyId) {
    if (!panel.getAttribute().isTransient()) {
      panel.generateColumnName();
    }
  }
}
