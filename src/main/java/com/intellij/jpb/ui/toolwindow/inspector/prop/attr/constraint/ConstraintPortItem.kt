/*
 * Exposes the port of a UrlConstraint as an Int row tagged with NumberTableItem.IntegerTableItem;
 * ConstraintProtocolItem edits the protocol of the same constraint type in the same way.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.UrlConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintPortItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint)
    : ConstraintAttributeItem<UrlConstraint, Int>(project, attribute, constraint)
        , NumberTableItem.IntegerTableItem {

  /**
   * No range check happens here: any Int, or null to clear the port, is assigned directly.
   */
  override fun setValueToConstraint(constraint: UrlConstraint, value: Int?) {
    constraint.port = value
  }

  override fun getName(): String =
    JpaBuddyBundle.message("ConstraintPortItem.name")

  override fun getConstraintValue(constraint: UrlConstraint): Int? = constraint.port
}
