/*
 * Maps the min field of a SizeConstraint to an Int-valued property row, marked as an integer item
 * through NumberTableItem.IntegerTableItem. The constructor takes any Constraint, while both
 * accessors receive a SizeConstraint, the first type argument.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.SizeConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintMinItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint)
    : ConstraintAttributeItem<SizeConstraint, Int>(project, attribute, constraint)
        , NumberTableItem.IntegerTableItem {
    /**
     * Null is stored unchanged, which leaves min unset.
     */
    override fun setValueToConstraint(constraint: SizeConstraint, value: Int?) {
        constraint.min = value
    }

    override fun getName(): String =
        JpaBuddyBundle.message("ConstraintMinItem.name")

    override fun getConstraintValue(constraint: SizeConstraint): Int? = constraint.min
}
