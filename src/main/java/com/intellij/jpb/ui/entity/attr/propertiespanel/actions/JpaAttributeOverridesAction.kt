/*
 * Refreshes the attribute-overrides field when the type changes. A missing type clears the stored
 * overrides, the field is reloaded from the attribute, and its table stays editable only while a
 * type is set.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeForm
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.propertiespanel.AttributePropertiesPanel
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.AttributeOverridesField

class JpaAttributeOverridesAction(
  private val panel: AttributePropertiesPanel,
  private val props: AttributeForm<*>,
  private val attributeItem: EntityAttributeBean,
  private val isCheckBox: Boolean = false
) : PropertyAction {

  override fun fire(propertyId: String) {
    val type: Datatype? = props.getPropertyValue("type") as Datatype?

    if (type == null) {
      // Only the bean's override list is cleared. The field is still refreshed below in every
      // case, and the safe calls skip the refresh when no such field exists.
      attributeItem.attributeOverrides.clear()
    }

    (props.getField("attributeOverrides") as AttributeOverridesField?)
      ?.setValue(attributeItem.item as EntityAttribute)

    (props.getField("attributeOverrides") as AttributeOverridesField?)?.table?.isEnabled = type != null
  }
}
