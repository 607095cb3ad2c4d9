/*
 * Rebuilds the panel's join-table state when the cardinality or related association settings
 * change. It reads cardinality, associationType and owner from the form. It then chooses between a
 * freshly generated JoinTable, the NULL_ANNOTATION marker, or disabled fields. The choice depends
 * on whether this side owns the relation, whether the owning entity is embeddable, and whether
 * either side has a complex composite key.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.AssociationType;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

/**
 * Updates the join table and its fields
 */
public class JoinTableCardinalityAction implements PropertyAction {

  private final JpaAttributePropertiesPanel panel;
  private final JpaAttributeForm props;
  private final EntityAttributeBean attributeItem;

  public JoinTableCardinalityAction(JpaAttributePropertiesPanel panel, JpaAttributeForm props, EntityAttributeBean attributeItem) {
    this.panel = panel;
    this.props = props;
    this.attributeItem = attributeItem;
  }

  @Override
  public void fire(String propertyId) {
    // update table name
    EntityAttribute.Cardinality cardinality = (EntityAttribute.Cardinality) props.getValueModel("cardinality").getValue();
    AssociationType mappingType = (AssociationType) props.getPropertyValue("associationType");
    // Unboxing assumes the owner value model holds a Boolean; a null value would throw
    // NullPointerException here.
    boolean owner = (Boolean) props.getValueModel("owner").getValue();

    Entity attributeOwnerEntity = panel.getEntity();
    // A join table is considered only for the two join-table association types, and only when the
    // entity holding this attribute is not embeddable.
    if ((mappingType == AssociationType.JoinTableMappedBy || mappingType == AssociationType.JoinTableMtM) && !attributeOwnerEntity.isEmbeddable()) {
      if (owner) {
        // A fresh JoinTable is set and its fields disabled first. The complex-key branch below
        // then swaps in the marker, while the other branch re-enables the fields before names are
        // generated.
        panel.setJoinTable(new JoinTable());
        panel.disableJoinTableFields();
        Datatype type = (Datatype) props.getPropertyValue("type");
        // disable generate join table features if entity has complex composite key
        if ((type instanceof Entity) && (((Entity) type).isEntityWithComplexCompKey() ||
                attributeOwnerEntity.isEntityWithComplexCompKey())) {
          panel.setJoinTable(JoinTable.NULL_ANNOTATION);
        } else {
          panel.enableJoinTableFields();
          panel.generateJoinTableNames();
        }
      } else {
        // not an owner, no join table
        panel.setJoinTable(JoinTable.NULL_ANNOTATION);
      }
    } else {
      // no join table or embeddable owner
      attributeItem.setJoinTable(JoinTable.NULL_ANNOTATION);
      // Unlike the branches above, this path resets both the attribute bean and the panel to the
      // marker and disables the fields.
      panel.disableJoinTableFields();
      panel.setJoinTable(JoinTable.NULL_ANNOTATION);
    }
  }
}
