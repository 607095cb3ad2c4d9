/*
 * Hides a target field, makes it optional, and can clear it when the firing property equals a
 * trigger value while a second property equals a condition value. When the conditions do not hold
 * it does nothing, so it does not restore the field.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;

import java.util.Objects;

public class ConditionalDisableAction implements PropertyAction {
  private final JpaAttributeForm props;
  private final Object onValue;
  private final String targetPropertyId;
  private final Object conditionValue;
  private final String conditionProperty;
  private final boolean setNull;

  public ConditionalDisableAction(
            JpaAttributeForm props,
            Object onValue,
            String conditionProperty,
            Object conditionValue,
            String targetPropertyId,
            boolean setNull) {
    this.props = props;
    this.onValue = onValue;
    this.targetPropertyId = targetPropertyId;
    this.conditionProperty = conditionProperty;
    this.conditionValue = conditionValue;
    this.setNull = setNull;
  }

  @Override
  public void fire(String propertyId) {
    // Objects.equals lets a null onValue match a null property value. conditionValue.equals,
    // however, requires conditionValue to be non-null or this throws NullPointerException.
    if (Objects.equals(props.getPropertyValue(propertyId), onValue)
        && conditionValue.equals(props.getPropertyValue(conditionProperty))) {
      props.setVisibleField(targetPropertyId, false);
      props.setRequiredField(targetPropertyId, false);
      // With setNull the hidden target also loses its value; without it, the old value stays in
      // the form while hidden.
      if (setNull) {
        props.setPropertyValue(targetPropertyId, null);
      }
    }
  }
}
