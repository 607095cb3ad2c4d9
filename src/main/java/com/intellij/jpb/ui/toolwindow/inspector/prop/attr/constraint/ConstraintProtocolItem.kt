/*
 * Exposes the protocol of a UrlConstraint as a plain String row, with no number-item interface
 * because the value is text; the label comes from the ConstraintProtocolItem.name bundle key.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.UrlConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project

class ConstraintProtocolItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint)
    : ConstraintAttributeItem<UrlConstraint, String>(project, attribute, constraint){

  /**
   * The string is stored unchanged, so empty text and null both reach the constraint.
   */
  override fun setValueToConstraint(constraint: UrlConstraint, value: String?) {
    constraint.protocol = value
  }

  override fun getName(): String =
    JpaBuddyBundle.message("ConstraintProtocolItem.name")

  override fun getConstraintValue(constraint: UrlConstraint): String? = constraint.protocol
}
