/*
 * Shows or hides the orderBy field when the collection type changes. Transient attributes are left
 * untouched, and a hidden orderBy is also cleared.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;

public class CollectionChangeAction implements PropertyAction {
  private JpaAttributePropertiesPanel panel;
  private JpaAttributeForm        form;

  public CollectionChangeAction(JpaAttributePropertiesPanel panel, JpaAttributeForm form) {
    this.panel = panel;
    this.form = form;
  }

  @Override
  public void fire(String propertyId) {
    // Transient attributes skip the whole update, so orderBy keeps whatever visibility and value
    // it already had.
    if (panel.getAttribute().isTransient()) {
      return;
    }
    Datatypes.CollectionDatatype type = (Datatypes.CollectionDatatype) form.getPropertyValue(propertyId);
    EntityAttribute.MappingType mappingType = (EntityAttribute.MappingType) form.getPropertyValue("mappingType");
    // orderBy is shown only for a List whose mapping type is not ELEMENT_COLLECTION, and a null
    // mapping type counts as not ELEMENT_COLLECTION. For example, choosing Set hides the field and
    // clears its value, so a stale ordering is not kept behind a hidden field.
    if (Datatypes.CollectionDatatype.List.equals(type) &&
        mappingType != EntityAttribute.MappingType.ELEMENT_COLLECTION) {
      form.setVisibleField("orderBy", true);
    } else {
      form.setVisibleField("orderBy", false);
      form.setPropertyValue("orderBy", null);
    }
  }
}
