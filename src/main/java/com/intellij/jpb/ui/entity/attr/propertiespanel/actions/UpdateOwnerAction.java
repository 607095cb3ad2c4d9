/*
 * Sets the owner checkbox for many-to-many and one-to-one attributes. Once the panel has finished
 * initializing, such an attribute is marked as owner. The checkbox is editable only when the
 * entity is neither embeddable nor a mapped superclass and the attribute's type is not a
 * BaseEntity. Other cardinalities leave the owner field untouched.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.BaseEntity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

public class UpdateOwnerAction implements PropertyAction {
    private final JpaAttributePropertiesPanel panel;
    // Current Attribute
    private final EntityAttributeBean attributeItem;
    //Properties form
    private final JpaAttributeForm props;
    private final EntityModel entity;

    public UpdateOwnerAction(JpaAttributePropertiesPanel panel, EntityAttributeBean attributeItem, JpaAttributeForm props, EntityModel entity) {
        this.panel = panel;
        this.attributeItem = attributeItem;
        this.props = props;
        this.entity = entity;
    }

    @Override
    public void fire(String propertyId) {
        EntityAttribute.Cardinality cardinality = attributeItem.getCardinality();
        if (cardinality == EntityAttribute.Cardinality.MANY_TO_MANY || cardinality == EntityAttribute.Cardinality.ONE_TO_ONE) {

            // During initialization the stored owner value is kept; only later changes force owner
            // to true.
            if (panel.isInitCompleted()) {
                props.setPropertyValue("owner", true);
            }

            if (!entity.isEmbeddable() && !entity.isMappedSuperclass() && !(attributeItem.getType() instanceof BaseEntity)) {
                props.setEnabledField("owner", true);
            } else {
                props.setEnabledField("owner", false);
            }
        }
    }
}
