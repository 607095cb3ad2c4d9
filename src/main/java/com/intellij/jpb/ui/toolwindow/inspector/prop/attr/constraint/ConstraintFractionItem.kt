/*
 * Edits the fraction part of a digits constraint as an integer table row. Reads and writes go
 * straight to DigitsConstraint.fraction, so a null value means unset.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.DigitsConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintFractionItem(project: Project?,
                             attribute: EntityAttributePsi?,
                             constraint: Constraint) : ConstraintAttributeItem<DigitsConstraint, Int>(project, attribute, constraint), NumberTableItem.IntegerTableItem {
    override fun getName(): String {
        return JpaBuddyBundle.message("ConstraintFractionItem.name")
    }

    override fun getConstraintValue(constraint: DigitsConstraint): Int? {
        return constraint.fraction
    }

    /**
     * Null passes through and clears the fraction, and no range check is made here, so a negative
     * number reaches the constraint unchanged.
     */
    override fun setValueToConstraint(constraint: DigitsConstraint, value: Int?) {
        constraint.fraction = value
    }
}
