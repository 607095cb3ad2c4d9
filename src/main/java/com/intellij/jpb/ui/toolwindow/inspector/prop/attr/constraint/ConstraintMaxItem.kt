/*
 * Edits the max bound of a size constraint as an integer table row, reading and writing
 * SizeConstraint.max directly, with null meaning no upper bound is set.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.SizeConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintMaxItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint) :
    ConstraintAttributeItem<SizeConstraint, Int>(project, attribute, constraint), NumberTableItem.IntegerTableItem {
  override fun getName(): String {
    return JpaBuddyBundle.message("ConstraintMaxItem.name")
  }

  override fun getConstraintValue(constraint: SizeConstraint): Int? {
    return constraint.max
  }

  /**
   * No check against the constraint's min is made here, so a max below min is stored as given.
   */
  override fun setValueToConstraint(constraint: SizeConstraint, value: Int?) {
    constraint.max = value
  }
}
