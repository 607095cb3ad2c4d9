/*
 * Marks the attribute item read-only unless the firing property is a true Boolean, which ties
 * editability to the create-field checkbox.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;

public class CreateFieldAction implements PropertyAction {
  private final JpaAttributeForm    props;
  private final EntityAttributeBean attributeItem;

  public CreateFieldAction(JpaAttributeForm props, EntityAttributeBean attributeItem) {
    this.props = props;
    this.attributeItem = attributeItem;
  }

  @Override
  public void fire(String propertyId) {
    // Boolean.TRUE.equals treats null and any non-Boolean value as false, so an unset property
    // makes the item read-only.
    boolean createField = Boolean.TRUE.equals(props.getPropertyValue(propertyId));
    attributeItem.setReadOnly(!createField);
  }
}
