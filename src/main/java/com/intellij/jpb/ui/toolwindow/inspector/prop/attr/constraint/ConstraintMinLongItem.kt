/*
 * Maps the min field of a RangeConstraint to a Long-valued row, marked as a long item through
 * NumberTableItem.LongTableItem. Unlike ConstraintMinItem, the value is a Long, so a bound such as
 * 3000000000, beyond the Int range, can be held.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.RangeConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintMinLongItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint)
    : ConstraintAttributeItem<RangeConstraint, Long>(project, attribute, constraint)
        , NumberTableItem.LongTableItem {
    /**
     * A null value is written through and clears min.
     */
    override fun setValueToConstraint(constraint: RangeConstraint, value: Long?) {
        constraint.min = value
    }

    override fun getName(): String =
        JpaBuddyBundle.message("ConstraintMinLongItem.name")

    override fun getConstraintValue(constraint: RangeConstraint): Long? = constraint.min
}
