/*
 * Shows or hides the enum-type and length fields as the mapping type switches to or from ENUM. The
 * enum type gets a default when none is set, and is cleared when the mapping is not ENUM.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;

public class MappingEnumTypeChangeAction implements PropertyAction {

  private JpaAttributeForm props;
  private final EntityAttributeBean attributeItem;

  public MappingEnumTypeChangeAction(EntityAttributeBean attributeItem, JpaAttributeForm props) {
    this.attributeItem = attributeItem;
    this.props = props;
  }

  @Override
  public void fire(String propertyId) {

    EntityAttribute.MappingType mappingType = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");
    if (mappingType == EntityAttribute.MappingType.ENUM) {
      // visible
      EntityAttribute.EnumType currentEnumType = attributeItem.getEnumType();
      if (currentEnumType == null) {
        props.setPropertyValue("enumType", EntityAttribute.EnumType.getDefault());
      }
      props.setVisibleField("enumType", true);

      // Length is visible only when the prior enum type was STRING; with a null prior value it
      // stays hidden. Its value is cleared either way.
      props.setVisibleField("length", currentEnumType == EntityAttribute.EnumType.STRING);
      props.setPropertyValue("length", null);
    } else {
      // invisible and set to null
      props.setPropertyValue("enumType", null);
      // Leaving ENUM both nulls the enum type and hides its field, so no leftover value stays on a
      // non-enum attribute.
      props.setVisibleField("enumType", false);
    }
  }
}
