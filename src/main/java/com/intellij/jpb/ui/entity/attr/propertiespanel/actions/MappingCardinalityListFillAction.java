/*
 * Fills the choices of the form's CardinalityField when the mapping-type property fires. Entities
 * that are embeddable or mapped superclasses are skipped.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.CardinalityField;

/**
 * Fills cardinality list
 */
public class MappingCardinalityListFillAction implements PropertyAction {

  private final EntityModel entity;
  private final JpaAttributeForm props;

  public MappingCardinalityListFillAction(EntityModel entity, JpaAttributeForm props) {
    this.entity = entity;
    this.props = props;
  }

  @Override
  public void fire(String propertyId) {

    // Embeddable and mapped-superclass entities get no cardinality choices at all, so the field is
    // left untouched.
    if (entity.isEmbeddable() || entity.isMappedSuperclass()) {
      // no cardinality for embedded or mappedSuperclass
      return;
    }

    EntityAttribute.MappingType mapping = (EntityAttribute.MappingType) props.getPropertyValue(propertyId);

    // The cardinality field must be a CardinalityField, or this cast throws ClassCastException.
    CardinalityField cardinalityField = (CardinalityField) props.getFieldNN("cardinality");

    // All four cardinalities are added in two pairs, whatever mapping type was read above.
    cardinalityField.addCardinality(EntityAttribute.Cardinality.MANY_TO_MANY, EntityAttribute.Cardinality.MANY_TO_ONE);
    cardinalityField.addCardinality(EntityAttribute.Cardinality.ONE_TO_MANY, EntityAttribute.Cardinality.ONE_TO_ONE);
  }

}
