/*
 * Lets the selected association type update the form, then shows the column field only for the two
 * join-column association types.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.jpb.ui.entity.attr.updateForm

class MappingTypeChangeAction(val props: JpaAttributeForm) : PropertyAction {
  override fun fire(propertyId: String) {
    val associationType = props.getPropertyValue("associationType") as AssociationType?

    associationType?.let { it.updateForm(props) }

    // A null type skips the update above but still reaches this line, which hides the column
    // field.
    props.setVisibleField("column", associationType in listOf(AssociationType.JoinColumnMappedBy, AssociationType.JoinColumnUnidirectional))
  }
}
