/*
 * Binds the days field of DurationMinMaxConstraint into AbstractDurationItem, with the row label
 * taken from the DaysDurationItem.days bundle key.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.DurationMinMaxConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import kotlin.reflect.KMutableProperty1

class DaysDurationItem(project: Project, attribute: EntityAttributePsi, constraint: Constraint)
    : AbstractDurationItem(project, attribute, constraint, JpaBuddyBundle.message("DaysDurationItem.days")) {

  /**
   * A mutable property reference, so it can both get and set the Long? days field on any
   * DurationMinMaxConstraint instance.
   */
  override val property: KMutableProperty1<DurationMinMaxConstraint, Long?> = DurationMinMaxConstraint::days
}
