/*
 * Inspector row that edits the startIndex of a LuhnCheckConstraint as an integer.
 * getConstraintValue reads the field and setValueToConstraint writes it. Implementing
 * NumberTableItem.IntegerTableItem marks the row as integer input, and getDefaultValue reports 0.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.LuhnCheckConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class StartIndexItem(project: Project?,
                     attribute: EntityAttributePsi?,
                     constraint: Constraint) : ConstraintAttributeItem<LuhnCheckConstraint, Int>(project, attribute, constraint), NumberTableItem.IntegerTableItem {
  /**
   * A null value is stored as it is, so startIndex becomes null and is not replaced by 0.
   */
  override fun setValueToConstraint(constraint: LuhnCheckConstraint, value: Int?) {
    constraint.startIndex = value
  }

  override fun getName(): String = JpaBuddyBundle.message("StartIndexItem.name")
  override fun getConstraintValue(constraint: LuhnCheckConstraint): Int? = constraint.startIndex
  /**
   * The default of 0 is only reported here and is never written into the constraint by this class.
   */
  override fun getDefaultValue() = 0
}
