/*
 * Builds the inspector row for one constraint of an attribute. It returns null when the project
 * has no annotation for the constraint's name. The enabled state is copied from the attribute's
 * constraint of the same name, or set to false if there is none. The message row always comes
 * first, followed by rows added by the initializer.
 */
@file:JvmName("ConstraintBuilderKt")

package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationHelper
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint

fun createConstraint(
  constraint: Constraint,
  model: EntityAttributePsi,
  initializer: (ConstraintBuilder.() -> Unit) = {}
): ConstraintItem? {
  val project = model.psiClass.project
  val actualAnnotations = AnnotationHelper.getAttrAnnotations(project)
  // Constraints whose annotation is not available in the project are skipped
  actualAnnotations[constraint.name] ?: return null
  val builder = ConstraintBuilder(constraint, model)
  // This changes the constraint object that was passed in, so the caller's instance carries the
  // enabled state.
  constraint.isEnabled = model.constraints.find { it.name == constraint.name }?.isEnabled ?: false
  // The message row is added before the initializer runs, so it is always the first child.
  builder.items.add(ConstraintMessageItem(project, model, constraint))
  initializer.invoke(builder)
  return builder.build()
}
