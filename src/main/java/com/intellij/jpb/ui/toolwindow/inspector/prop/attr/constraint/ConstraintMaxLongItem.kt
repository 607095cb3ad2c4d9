/*
 * Edits the max bound of a range constraint as a long table row, reading and writing
 * RangeConstraint.max directly, with null meaning unset.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.RangeConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintMaxLongItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint) :
    ConstraintAttributeItem<RangeConstraint, Long>(project, attribute, constraint), NumberTableItem.LongTableItem {
  override fun getName(): String {
    return JpaBuddyBundle.message("ConstraintMaxLongItem.name")
  }

  /**
   * Long is used instead of Int, so bounds beyond the Int range can be shown without overflow.
   */
  override fun getConstraintValue(constraint: RangeConstraint): Long? {
    return constraint.max
  }

  override fun setValueToConstraint(constraint: RangeConstraint, value: Long?) {
    constraint.max = value
  }
}
