/*
 * Keeps the association type dropdown in step with the form. For a many-to-many attribute of an
 * embeddable it hides the dropdown; otherwise it refills the items from getAvailable for the
 * current form and entity.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.getAvailable
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.MappingTypeField

/**
 * Updates the available values of the association type dropdown;
 * hides it for many-to-many attributes of embeddables.
 */

class UpdateMappingTypeAction(private val props: JpaAttributeForm, val entity: EntityModel) : PropertyAction {

  override fun fire(propertyId: String) {
    if (entity.isEmbeddable() && props.getPropertyValue<Any?>("cardinality") == EntityAttribute.Cardinality.MANY_TO_MANY) {
      props.setVisibleField("associationType", false)
      // The early return leaves the dropdown's items as they were while it is hidden.
      return
    }

    (props.getField("associationType") as MappingTypeField?
     )?.setItems(getAvailable(props, entity as Entity), true)
  }
}
