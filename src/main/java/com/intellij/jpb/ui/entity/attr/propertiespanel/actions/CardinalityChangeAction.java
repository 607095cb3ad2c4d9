/*
 * Adjusts dependent form fields when the cardinality changes. An entity-typed attribute with a
 * single-valued side has its column field refreshed by the panel. The REMOVE and ALL cascade
 * buttons are then either locked (for MANY_TO_MANY) or unlocked (for every other cardinality).
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.CascadeField;

public class CardinalityChangeAction implements PropertyAction {

  private JpaAttributePropertiesPanel panel;
  private JpaAttributeForm        props;

  public CardinalityChangeAction(JpaAttributePropertiesPanel panel, JpaAttributeForm props) {
    this.panel = panel;
    this.props = props;
  }

  @Override
  public void fire(String propertyId) {
    Object attrType = props.getPropertyValue("type");
    EntityAttribute.Cardinality cardinality = (EntityAttribute.Cardinality) props.getPropertyValue(propertyId);
    // Only an entity type combined with MANY_TO_ONE or ONE_TO_ONE refreshes the column field; any
    // other type or cardinality, including null, skips it.
    if (attrType instanceof Entity) {
      if (cardinality == EntityAttribute.Cardinality.MANY_TO_ONE
          || cardinality == EntityAttribute.Cardinality.ONE_TO_ONE) {
        panel.updateVisibleColumnField((Entity) attrType, props);
      }
    }

    // The form may have no cascade field, in which case getField returns null and the cascade
    // buttons are left alone.
    CascadeField cascadeField = (CascadeField) props.getField("cascade");
    if (cascadeField != null) {
      checkFields(EntityAttribute.CascadeType.REMOVE, cardinality, cascadeField);
      checkFields(EntityAttribute.CascadeType.ALL, cardinality, cascadeField);
    }
  }

  /**
   * For MANY_TO_MANY the button is disabled, gets the warning tooltip and is deselected. Any other
   * cardinality, null included, re-enables it and clears the tooltip but leaves its selection
   * unchanged. For example, switching from MANY_TO_MANY to ONE_TO_MANY re-enables REMOVE without
   * reselecting it.
   */
  private void checkFields(EntityAttribute.CascadeType cascadeType,
                           EntityAttribute.Cardinality cardinality,
                           CascadeField cascadeField) {
    boolean mtm = cardinality == EntityAttribute.Cardinality.MANY_TO_MANY;
    cascadeField.setButtonEnabled(cascadeType, !mtm);
    cascadeField.setToolTip(cascadeType, !mtm ? null : JpaModelBundle.message("cascade.remove.warning"));
    if (mtm) {
      cascadeField.setButtonSelected(cascadeType, false);
    }
  }
}
