/*
 * Enables, shows and sets the required flag of a target field when the firing property equals a
 * trigger value and a second property equals a condition value. It has no reverse branch, so
 * hiding the field again is left to other actions such as ConditionalDisableAction.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;

import java.util.Objects;

public class ConditionalEnableAction implements PropertyAction {
  private final JpaAttributeForm props;
  private Object onValue;
  private String targetPropertyId;
  private Object conditionValue;
  private String conditionProperty;
  private boolean required;

  public ConditionalEnableAction(
      JpaAttributeForm props,
      Object onValue,
      String conditionProperty,
      Object conditionValue,
      String targetPropertyId,
      boolean required) {
    this.props = props;
    this.onValue = onValue;
    this.targetPropertyId = targetPropertyId;
    this.conditionProperty = conditionProperty;
    this.conditionValue = conditionValue;
    this.required = required;
  }

  @Override
  public void fire(String propertyId) {
    // The same matching rules as the disable action apply: a null onValue can match through
    // Objects.equals, while conditionValue must be non-null.
    if (Objects.equals(props.getPropertyValue(propertyId), onValue)
        && conditionValue.equals(props.getPropertyValue(conditionProperty))) {
      props.setEnabledField(targetPropertyId, true);
      props.setVisibleField(targetPropertyId, true);
      // The required flag is set to the configured value either way, so false also clears an
      // earlier required state.
      props.setRequiredField(targetPropertyId, required);
    }
  }
}
