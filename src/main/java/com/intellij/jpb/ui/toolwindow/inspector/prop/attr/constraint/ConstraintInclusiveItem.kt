/*
 * Shows whether a duration min/max bound is inclusive as a boolean table row. The row is open for
 * subclassing, and an unset flag falls back to a default of true.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.DurationMinMaxConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

open class ConstraintInclusiveItem(project: Project?,
                                   attribute: EntityAttributePsi?,
                                   constraint: Constraint) : ConstraintAttributeItem<DurationMinMaxConstraint, Boolean>(project, attribute, constraint), BooleanTableItem {

    /**
     * The default is true, the opposite of the ignore-non-digit row, so a bound with no inclusive
     * flag shows as inclusive.
     */
    override fun getDefaultValue(): Boolean {
        return true
    }

    override fun getName(): String {
        return JpaBuddyBundle.message("ConstraintInclusiveItem.name")
    }

    /**
     * A null inclusive flag reads as true through defaultValue; a stored false or true is returned
     * unchanged.
     */
    override fun getConstraintValue(constraint: DurationMinMaxConstraint): Boolean? {
        return if (constraint.inclusive == null) {
            defaultValue
        } else constraint.inclusive
    }

    /**
     * Writing null clears the flag, and the next read shows true again.
     */
    override fun setValueToConstraint(constraint: DurationMinMaxConstraint, value: Boolean?) {
        constraint.inclusive = value
    }
}
