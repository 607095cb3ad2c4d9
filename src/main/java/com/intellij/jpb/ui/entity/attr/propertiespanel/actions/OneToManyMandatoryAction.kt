/*
 * When the cardinality is one-to-many, shows and enables the mandatory field only for a
 * unidirectional join-column association; for any other cardinality it returns without touching
 * the field.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpa.jpb.model.model.AssociationType.JoinColumnUnidirectional
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

class OneToManyMandatoryAction(val props: JpaAttributeForm) : PropertyAction {

    override fun fire(propertyId: String) {
        val cardinality = props.getPropertyValue("cardinality") as Cardinality?
        if (cardinality != Cardinality.ONE_TO_MANY) {
            return
        }
        val associationType = props.getPropertyValue("associationType") as AssociationType?

        props.setVisibleField("mandatory", associationType == JoinColumnUnidirectional)
        props.setEnabledField("mandatory", associationType == JoinColumnUnidirectional)
    }
}
