/*
 * Keeps an attribute's cardinality and its mappedBy choices in step with the form. It reads the
 * selected cardinality and, for entity-typed attributes, may ask the panel about self-reference.
 * It then writes the cardinality onto the shared attribute model. For to-many and one-to-one
 * relations it rebuilds the mappedBy options, so the model already holds the new cardinality when
 * initMappedBy runs.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

public class BidirectionalMappingAction implements PropertyAction {
  private final JpaAttributePropertiesPanel panel;
  private final JpaAttributeForm           form;
  private final EntityAttributeModel attributePrev;
  private final JpaAttributeForm           props;

  public BidirectionalMappingAction(
      JpaAttributePropertiesPanel panel,
      JpaAttributeForm form,
      EntityAttributeModel attributePrev,
      JpaAttributeForm props) {
    this.panel = panel;
    this.form = form;
    this.attributePrev = attributePrev;
    this.props = props;
  }

  @Override
  public void fire(String propertyId) {
    // The cast expects the property's value model to hold a Cardinality or null; any other value
    // type throws ClassCastException here.
    EntityAttribute.Cardinality cardinality = (EntityAttribute.Cardinality) form.getValueModel(propertyId).getValue();
    // Only an entity-typed attribute reaches referencesItself, and only for a cardinality other
    // than ONE_TO_ONE; a null cardinality also qualifies.
    if (attributePrev.getType() != null
        && attributePrev.getType() instanceof Entity
        && cardinality != EntityAttribute.Cardinality.ONE_TO_ONE) {
      panel.referencesItself(attributePrev);
    }

    attributePrev.setCardinality(cardinality);

    // MANY_TO_ONE and a null cardinality skip the mappedBy rebuild and leave the current mappedBy
    // value in place.
    if (EntityAttribute.Cardinality.ONE_TO_MANY.equals(cardinality)
        || EntityAttribute.Cardinality.MANY_TO_MANY.equals(cardinality)
        || EntityAttribute.Cardinality.ONE_TO_ONE.equals(cardinality)) {
      Datatype attrType = (Datatype) props.getPropertyValue("type");
      // mappedBy is cleared only after the panel has finished initializing, so a value loaded
      // while the form is being set up survives the first firing.
      if (panel.isInitCompleted()) {
        props.setPropertyValue("mappedBy", null);
      }
      panel.initMappedBy(attrType, form);
    }
  }
}
