/*
 * Edits the endIndex of a LuhnCheckConstraint as an Int row marked with
 * NumberTableItem.IntegerTableItem, and unlike the other Int items here it overrides the default
 * value.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.LuhnCheckConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class EndIndexItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint)
  : ConstraintAttributeItem<LuhnCheckConstraint, Int>(project, attribute, constraint)
    , NumberTableItem.IntegerTableItem {

  /**
   * Null is written through and clears endIndex.
   */
  override fun setValueToConstraint(constraint: LuhnCheckConstraint, value: Int?) {
    constraint.endIndex = value
  }

  override fun getName(): String =
    JpaBuddyBundle.message("EndIndexItem.name")

  override fun getConstraintValue(constraint: LuhnCheckConstraint): Int? {
    return constraint.endIndex
  }

  /**
   * Int.MAX_VALUE, 2147483647, is the largest Int, so the default is never below any end index
   * that fits in this Int row.
   */
  override fun getDefaultValue(): Int {
    return Int.MAX_VALUE
  }
}
