/*
 * Exposes the message text of any Constraint as an editable String row: the two overrides read and
 * write constraint.message, and getName takes its label from JpaBuddyBundle under the
 * ConstraintMessageItem.name key.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project

class ConstraintMessageItem(project: Project?,
                            attribute: EntityAttributePsi?,
                            constraint: Constraint)
    : ConstraintAttributeItem<Constraint, String>(project, attribute, constraint) {
    /**
     * A null value is assigned as is and clears the message.
     */
    override fun setValueToConstraint(constraint: Constraint, value: String?) {
        constraint.message = value
    }

    override fun getConstraintValue(constraint: Constraint): String? {
        return constraint.message
    }

    override fun getName(): String =
        JpaBuddyBundle.message("ConstraintMessageItem.name")
}
