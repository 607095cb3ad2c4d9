/*
 * Shows a constraint's ignore-non-digit flag as a boolean table row. The row is open for
 * subclassing, and an unset flag reads as the default of false.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.IgnoreNonDigitConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

open class ConstraintIgnoreNonDigitCharactersItem(project: Project?,
                                                  attribute: EntityAttributePsi?,
                                                  constraint: Constraint) : ConstraintAttributeItem<IgnoreNonDigitConstraint, Boolean>(project, attribute, constraint),
    BooleanTableItem {
    override fun getName(): String {
        return JpaBuddyBundle.message("ConstraintIgnoreNonDigitCharactersItem.name")
    }

    /**
     * False is the default, so a constraint whose flag was never set shows the box unchecked.
     */
    override fun getDefaultValue(): Boolean {
        return false
    }

    /**
     * Puts defaultValue in place of a null flag; for example, a fresh constraint with
     * ignoreNonDigitCharacters still null reads as false, not empty.
     */
    override fun getConstraintValue(constraint: IgnoreNonDigitConstraint): Boolean? {
        return if (constraint.ignoreNonDigitCharacters == null) {
            defaultValue
        } else constraint.ignoreNonDigitCharacters
    }

    /**
     * Null is stored as is; it then reads back as false, so the row shows no difference between an
     * explicit false and an unset flag.
     */
    override fun setValueToConstraint(constraint: IgnoreNonDigitConstraint, value: Boolean?) {
        constraint.ignoreNonDigitCharacters = value
    }
}
