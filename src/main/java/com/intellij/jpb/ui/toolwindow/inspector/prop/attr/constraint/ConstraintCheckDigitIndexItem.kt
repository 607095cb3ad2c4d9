/*
 * An integer row for the check-digit index of a Luhn check constraint. Values move between the row
 * and the constraint unchanged, and null is allowed. Which constraint instance is used follows
 * ConstraintAttributeItem. The default is -1.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.LuhnCheckConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintCheckDigitIndexItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint) :
  ConstraintAttributeItem<LuhnCheckConstraint, Int?>(project, attribute, constraint),
  NumberTableItem.IntegerTableItem {

  /**
   * Null is passed to the constraint as is.
   */
  override fun setValueToConstraint(constraint: LuhnCheckConstraint, value: Int?) {
    constraint.setCheckDigitIndex(value)
  }

  override fun getName(): String = JpaBuddyBundle.message("ConstraintCheckDigitIndexItem.name")

  override fun getConstraintValue(constraint: LuhnCheckConstraint): Int? = constraint.checkDigitIndex

  /**
   * The default of -1 is returned as a plain Int, even though the row's value type is nullable.
   */
  override fun getDefaultValue(): Int = -1
}
