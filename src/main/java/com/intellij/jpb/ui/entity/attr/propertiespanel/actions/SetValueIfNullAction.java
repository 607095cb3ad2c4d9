/*
 * Copies a fixed value into a target property when the fired property equals a trigger value and
 * the target is still null. A target that already holds a value is never changed by this action.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeForm;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;

import java.util.Objects;

public class SetValueIfNullAction implements PropertyAction {

  private final Object onValue;
  private final String targetPropertyId;
  private final Object targetNewValue;
  private final AttributeForm<?> form;

  public SetValueIfNullAction(Object onValue, String targetPropertyId, Object targetNewValue, AttributeForm<?> form) {
    this.onValue = onValue;
    this.targetPropertyId = targetPropertyId;
    this.targetNewValue = targetNewValue;
    this.form = form;
  }

  @Override
  public void fire(String propertyId) {
    Object propertyValue = form.getPropertyValue(propertyId);
    // Objects.equals lets a null trigger match a null property value. For example, with onValue
    // ENUM and an empty target, firing with the value ENUM sets targetNewValue.
    if (Objects.equals(propertyValue, onValue) && form.getPropertyValue(targetPropertyId) == null) {
      ((AttributeForm) form).setPropertyValue(targetPropertyId, targetNewValue);
    }
  }
}
