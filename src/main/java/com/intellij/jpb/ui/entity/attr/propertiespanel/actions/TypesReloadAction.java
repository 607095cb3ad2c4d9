/*
 * Reloads the list of types offered in the type combo box when a related property changes. fire
 * returns early for a transient attribute with no mapping type, or when targetPropertyId is
 * "owner". Otherwise it shows associationType only for association mappings, makes the type field
 * visible and loads fresh types from the panel. The combo is refilled only if the new list
 * differs, and the previous selection is restored if it is still offered, else set to null.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.jpb.ui.propertyform.FormTypeComboBox;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * This action try to reload all available datatype for an attribute
 */
public class TypesReloadAction implements PropertyAction {

    private final JpaAttributePropertiesPanel panel;
    private final JpaAttributeForm props;
    private final String targetPropertyId;

    public TypesReloadAction(JpaAttributePropertiesPanel panel, JpaAttributeForm props, String targetPropertyId) {
        this.panel = panel;
        this.props = props;
        this.targetPropertyId = targetPropertyId;
    }

    @Override
    public void fire(String property) {
        EntityAttribute.MappingType mappingValue = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");


        // && binds tighter than ||, so this reads (transient and no mapping type) or target is
        // "owner".
        if (panel.getAttribute().isTransient() && mappingValue == null || "owner".equals(targetPropertyId)) {
            return;
        }

        props.setVisibleField("associationType", mappingValue == EntityAttribute.MappingType.ASSOCIATION);

        List<Datatype> newTypes = new ArrayList<Datatype>(panel.loadTypes());

        FormTypeComboBox<Datatype> typeSelect = (FormTypeComboBox<Datatype>) ((SFieldWithActions) props.getFieldNN("type")).getField();
        // Captured before the combo is emptied so the selection can be restored afterwards.
        Datatype attrType = (Datatype) props.getPropertyValue("type");

        props.setVisibleField("type", true);

        // isEqualCollection ignores order, so a reordered but otherwise equal list leaves the
        // combo and its selection untouched.
        if (CollectionUtils.isEqualCollection(newTypes, typeSelect.getElements())) return;

        typeSelect.removeAllElements();
        typeSelect.addElements(newTypes);

        if (newTypes.contains(attrType)) {
            props.setPropertyValue("type", attrType);
        } else {
            props.setPropertyValue("type", null);
        }

    }
}
