/*
 * Binds the hours field of DurationMinMaxConstraint into AbstractDurationItem; its label key,
 * DaysDurationItem.hours, shares the DaysDurationItem prefix with the other duration items.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.DurationMinMaxConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import kotlin.reflect.KMutableProperty1

class HoursDurationItem(project: Project, attribute: EntityAttributePsi, constraint: Constraint)
    : AbstractDurationItem(project, attribute, constraint, JpaBuddyBundle.message("DaysDurationItem.hours")) {

  /**
   * A mutable property reference to the Long? hours field, able to read and write it on any
   * DurationMinMaxConstraint instance.
   */
  override val property: KMutableProperty1<DurationMinMaxConstraint, Long?> = DurationMinMaxConstraint::hours
}
