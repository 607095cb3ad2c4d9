/*
 * Recomputes join-table and element-collection settings when the attribute's type property
 * changes. The new type is read under the fired property id. Association type and ownership then
 * decide whether the panel gets a generated JoinTable, the NULL_ANNOTATION marker, or no change.
 * Element collections also get their attribute-overrides visibility and collection table names
 * refreshed.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.AssociationType;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

/**
 * Update
 * - join table
 */
public class JoinTableTypeAction implements PropertyAction {

  private final JpaAttributePropertiesPanel panel;
  private final JpaAttributeForm props;
  private final EntityAttributeBean attributeItem;

  public JoinTableTypeAction(JpaAttributePropertiesPanel panel, JpaAttributeForm props, EntityAttributeBean attributeItem) {
    this.panel = panel;
    this.props = props;
    this.attributeItem = attributeItem;
  }

  @Override
  public void fire(String propertyId) {

    Datatype type = (Datatype) props.getPropertyValue(propertyId);
    AssociationType mappingType = (AssociationType) props.getPropertyValue("associationType");

    // Because && binds tighter than ||, this block runs for an entity type with JoinTableMappedBy,
    // or for JoinTableMtM with any type, null included.
    if ((type instanceof Entity) && mappingType == AssociationType.JoinTableMappedBy || mappingType == AssociationType.JoinTableMtM) {
      // Ownership comes from the attribute bean here, not from the form's owner property.
      if (attributeItem.isOwner() && !panel.getEntity().isEmbeddable()) {
        // is an owner - we can generate join table
        panel.disableJoinTableFields();
        // A complex composite key on either the panel's entity or the target entity leaves the
        // fields disabled and sets the marker instead of a generated table.
        if ((type instanceof Entity) && (panel.getEntity().isEntityWithComplexCompKey() ||
            ((Entity) type).isEntityWithComplexCompKey())) {
          panel.setJoinTable(JoinTable.NULL_ANNOTATION);
        } else {
          // generate join table name
          panel.enableJoinTableFields();
          // The fields are enabled and an empty JoinTable is installed before name generation, so
          // the names are generated against a fresh table.
          panel.setJoinTable(new JoinTable());
          panel.generateJoinTableNames();
        }
      } else {
        // not an owner, no join table
        panel.disableJoinTableFields();
        panel.setJoinTable(JoinTable.NULL_ANNOTATION);
      }
    }
    // This check runs apart from the join-table branch above, so an element collection is
    // refreshed even when no join table applies. Attribute overrides are shown only for a non-null
    // type that is not a BasicDatatype.
    if (props.getPropertyValue("mappingType") == EntityAttribute.MappingType.ELEMENT_COLLECTION) {
      // show attribute overrides for non-basic types
      props.setVisibleField("attributeOverrides", type != null && !(type instanceof Datatypes.BasicDatatype));
      // generate collection table name
      panel.generateCollectionTableNames();
    }
  }
}
