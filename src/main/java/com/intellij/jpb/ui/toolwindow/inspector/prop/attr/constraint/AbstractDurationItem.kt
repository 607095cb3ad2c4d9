/*
 * Long-valued rows that each edit one field of a duration min/max constraint. Each subclass
 * chooses the field through the property reference. Reading and writing both go through that
 * reference, so a subclass only supplies the property. The display name comes from the
 * constructor, and the default is 0.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.DurationMinMaxConstraint
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project
import kotlin.reflect.KMutableProperty1

abstract class AbstractDurationItem(
  project: Project,
  attribute: EntityAttributePsi,
  constraint: Constraint,
  private val itemName: String,
): ConstraintAttributeItem<DurationMinMaxConstraint, Long>(project, attribute, constraint),
    NumberTableItem.LongTableItem {

  /**
   * Null is written through unchanged, because the property type is Long?.
   */
  override fun setValueToConstraint(constraint: DurationMinMaxConstraint, value: Long?) =
    property.set(constraint, value)

  override fun getConstraintValue(constraint: DurationMinMaxConstraint) = property.get(constraint)

  override fun getDefaultValue(): Long = 0

  override fun getName(): String = itemName

  /**
   * Both reading and writing go through this reference, so it must point at a mutable nullable
   * Long property of the constraint.
   */
  abstract val property: KMutableProperty1<DurationMinMaxConstraint, Long?>
}
