/*
 * Edits the integer part of a digits constraint as an integer table row, reading and writing
 * DigitsConstraint.integer directly, with null meaning unset.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.DigitsConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintIntegerItem(project: Project?,
                            attribute: EntityAttributePsi?,
                            constraint: Constraint) : ConstraintAttributeItem<DigitsConstraint, Int>(project, attribute, constraint), NumberTableItem.IntegerTableItem {
    override fun getName(): String {
        return JpaBuddyBundle.message("ConstraintIntegerItem.name")
    }

    override fun getConstraintValue(constraint: DigitsConstraint): Int? {
        return constraint.integer
    }

    /**
     * The fraction row edits the same DigitsConstraint, but this setter touches only the integer
     * field.
     */
    override fun setValueToConstraint(constraint: DigitsConstraint, value: Int?) {
        constraint.integer = value
    }
}
