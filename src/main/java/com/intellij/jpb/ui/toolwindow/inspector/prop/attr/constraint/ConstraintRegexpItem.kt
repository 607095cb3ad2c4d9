/*
 * Exposes the regexp text of a RegexpConstraint as a String row; the constructor accepts any
 * Constraint, but both accessors are typed to RegexpConstraint through the first type argument.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.RegexpConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project

class ConstraintRegexpItem(project: Project?,
                           attribute: EntityAttributePsi?,
                           constraint: Constraint)
    : ConstraintAttributeItem<RegexpConstraint, String>(project, attribute, constraint){
    /**
     * The pattern is stored without being compiled or checked, and null clears it.
     */
    override fun setValueToConstraint(constraint: RegexpConstraint, value: String?) {
        constraint.regexp = value
    }

    override fun getConstraintValue(constraint: RegexpConstraint): String? = constraint.regexp

    override fun getName(): String =
        JpaBuddyBundle.message("ConstraintRegexpItem.name")
}
