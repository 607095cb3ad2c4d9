/*
 * Edits the host part of a URL constraint as a plain text row. Both directions go directly through
 * UrlConstraint.host, and null means no host is set.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.UrlConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project

class ConstraintHostItem(project: Project?,
                         attribute: EntityAttributePsi?,
                         constraint: Constraint) : ConstraintAttributeItem<UrlConstraint, String>(project, attribute, constraint) {
    override fun getName(): String {
        return JpaBuddyBundle.message("ConstraintHostItem.name")
    }

    override fun getConstraintValue(constraint: UrlConstraint): String? {
        return constraint.host
    }

    /**
     * The value is stored exactly as given, so an empty string and null stay different values on
     * the constraint.
     */
    override fun setValueToConstraint(constraint: UrlConstraint, value: String?) {
        constraint.host = value
    }
}
