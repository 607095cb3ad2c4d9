/*
 * Keeps the form's "owner" flag in step with the chosen cardinality, and a mapped superclass
 * always gets owner set to true whatever its cardinality.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

class CardinalityOwnerAction(val props: JpaAttributeForm, val entity: Entity) : PropertyAction {
  override fun fire(propertyId: String?) {
    if (entity.isMappedSuperclass) {
      props.setPropertyValue("owner", true)
    }
    else {
      // ONE_TO_ONE and MANY_TO_MANY make the attribute the owner and ONE_TO_MANY clears the flag.
      // Any other cardinality leaves owner as it was.
      when (props.getPropertyValue("cardinality") as EntityAttribute.Cardinality) {
        EntityAttribute.Cardinality.ONE_TO_ONE -> props.setPropertyValue("owner", true)
        EntityAttribute.Cardinality.ONE_TO_MANY -> props.setPropertyValue("owner", false)
        EntityAttribute.Cardinality.MANY_TO_MANY -> props.setPropertyValue("owner", true)
        else -> {}
      }
    }
  }
}
