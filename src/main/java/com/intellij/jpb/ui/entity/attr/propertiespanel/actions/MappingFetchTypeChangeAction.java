/*
 * Derives the attribute's fetch type from the form's mapping type and cardinality each time a
 * watched property fires. The result is written straight into the attribute bean.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;

public class MappingFetchTypeChangeAction implements PropertyAction {

  private final EntityAttributeBean attributeItem;
  private final JpaAttributeForm props;

  public MappingFetchTypeChangeAction(EntityAttributeBean attributeItem, JpaAttributeForm props) {
    this.attributeItem = attributeItem;
    this.props = props;
  }

  @Override
  public void fire(String propertyId) {
    EntityAttribute.MappingType mapping = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");
    // With no mapping chosen, the fetch type is cleared to null rather than given a default.
    if (mapping == null) {
      // nothing selected
      attributeItem.setFetchType(null);
    } else {
      // set fetch type
      EntityAttribute.Cardinality cardinality = (EntityAttribute.Cardinality) props.getPropertyValue("cardinality");
      // Only an association whose cardinality reports isMany becomes LAZY. A non-association
      // mapping, or an association with a null or non-many cardinality, becomes EAGER.
      if ((EntityAttribute.MappingType.ASSOCIATION == mapping) &&
          (cardinality != null) && cardinality.isMany()) {
        attributeItem.setFetchType(EntityAttribute.FetchType.LAZY);
      } else {
        attributeItem.setFetchType(EntityAttribute.FetchType.EAGER);
      }
    }
  }
}
