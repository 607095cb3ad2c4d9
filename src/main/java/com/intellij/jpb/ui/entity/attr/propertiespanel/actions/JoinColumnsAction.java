/*
 * Keeps an attribute's join-column list in step with its type, mapping and cardinality whenever a
 * property change fires. It also regenerates collection table names for element collections. It
 * reads type, mappingType and cardinality from the form, asks the panel to generate names or
 * columns, and writes the outcome into the shared attribute bean.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

public class JoinColumnsAction implements PropertyAction {

  private final JpaAttributePropertiesPanel panel;
  private final JpaAttributeForm props;
  private final EntityAttributeBean attributeItem;

  public JoinColumnsAction(JpaAttributePropertiesPanel panel, JpaAttributeForm props, EntityAttributeBean attributeItem) {
    this.panel = panel;
    this.props = props;
    this.attributeItem = attributeItem;
  }

  @Override
  public void fire(String propertyId) {

    // generate join columns
    Datatype attrType = (Datatype) props.getPropertyValue("type");
    EntityAttribute.MappingType mapping = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");

    // generate collection table name after change entity attribute mapping type
    if (mapping == EntityAttribute.MappingType.ELEMENT_COLLECTION) {
      panel.generateCollectionTableNames();
    }

    // Join columns are kept only when the target type is an entity with a composite key. Any other
    // type, null included, clears the list.
    if ((attrType instanceof Entity) && ((Entity) attrType).getCompKeyType() != null) {
      // join columns
      if (mapping != EntityAttribute.MappingType.ASSOCIATION) {
        // not an association
        attributeItem.getJoinColumns().clear();
      } else {
        EntityAttribute.Cardinality cardinality = (EntityAttribute.Cardinality) props.getPropertyValue("cardinality");
        // Only MANY_TO_ONE and ONE_TO_ONE associations get columns, generated from the attribute's
        // item and the target entity, and these replace the old list. Any other cardinality, null
        // included, clears the list instead.
        if (cardinality == EntityAttribute.Cardinality.MANY_TO_ONE || cardinality == EntityAttribute.Cardinality.ONE_TO_ONE) {
          // generate join columns
          attributeItem.setJoinColumns(panel.generateJoinColumns(attributeItem.getItem(), (Entity) attrType));
        } else {
          // owner is the target attribute, no join columns
          attributeItem.getJoinColumns().clear();
        }
      }
    } else {
      // no need (and cannot) set join columns
      attributeItem.getJoinColumns().clear();
    }
  }

}
