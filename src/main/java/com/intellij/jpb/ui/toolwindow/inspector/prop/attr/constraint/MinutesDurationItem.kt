/*
 * Inspector row for the minutes part of a duration min/max constraint: it passes the project,
 * attribute, constraint and a localized label to AbstractDurationItem and binds the row to the
 * minutes field of DurationMinMaxConstraint.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.DurationMinMaxConstraint
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import kotlin.reflect.KMutableProperty1

class MinutesDurationItem(project: Project,
                          attribute: EntityAttributePsi,
                          constraint: Constraint) : AbstractDurationItem(project, attribute, constraint, JpaBuddyBundle.message("DaysDurationItem.minutes")) {
  /**
   * The property is typed Long?, so minutes may be null, and as a KMutableProperty1 it can be both
   * read and assigned on any DurationMinMaxConstraint instance.
   */
  override val property: KMutableProperty1<DurationMinMaxConstraint, Long?> = DurationMinMaxConstraint::minutes
}
