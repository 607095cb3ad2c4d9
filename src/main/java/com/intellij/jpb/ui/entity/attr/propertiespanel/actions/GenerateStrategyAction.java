/*
 * Shows the sequenceType field only for the SEQUENCE generation strategy, then immediately runs a
 * sequence-type action on the same form and panel. That action runs with the field's visibility
 * already updated.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

public class GenerateStrategyAction implements PropertyAction {
  private JpaAttributeForm props;
  private JpaAttributePropertiesPanel panel;

  public GenerateStrategyAction(JpaAttributeForm props, JpaAttributePropertiesPanel panel) {
    this.props = props;
    this.panel = panel;
  }

  @Override
  public void fire(String propertyId) {
    EntityAttribute.GeneratedStrategy generatedStrategy =
            (EntityAttribute.GeneratedStrategy) props.getPropertyValue(propertyId);
    // Any other strategy, including null, hides sequenceType; the field's value is not cleared
    // here.
    boolean isVisibleFields = generatedStrategy == EntityAttribute.GeneratedStrategy.SEQUENCE;
    props.setVisibleField("sequenceType", isVisibleFields);
    // A new SequenceTypeAction is created on each firing and fired with the "sequenceType"
    // property id rather than the strategy's id.
    new SequenceTypeAction(props, panel).fire("sequenceType");
  }
}
