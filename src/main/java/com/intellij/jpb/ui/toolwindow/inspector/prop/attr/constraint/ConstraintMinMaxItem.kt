/*
 * Edits the single value of a MinMaxConstraint as a Long row marked with
 * NumberTableItem.LongTableItem; reading and writing both go through constraint.value.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.MinMaxConstraint
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class ConstraintMinMaxItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint)
    : ConstraintAttributeItem<MinMaxConstraint, Long>(project, attribute, constraint)
        , NumberTableItem.LongTableItem {

  override fun setValueToConstraint(constraint: MinMaxConstraint, value: Long?) {
    constraint.value = value
  }

  /**
   * The label comes from the wrapped constraint's own name instead of a bundle key, so the row is
   * titled after whichever constraint it holds.
   */
  override fun getName(): String =
    constraint.name

  override fun getConstraintValue(constraint: MinMaxConstraint): Long? = constraint.value
}
