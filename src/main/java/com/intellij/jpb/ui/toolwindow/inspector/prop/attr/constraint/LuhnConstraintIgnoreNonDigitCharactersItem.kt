/*
 * Reuses ConstraintIgnoreNonDigitCharactersItem unchanged except for its default value.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.openapi.project.Project

class LuhnConstraintIgnoreNonDigitCharactersItem(project: Project?, attribute: EntityAttributePsi?, constraint: Constraint)
    : ConstraintIgnoreNonDigitCharactersItem(project, attribute, constraint) {

  /**
   * The default is fixed at true, whatever the parent class reports.
   */
  override fun getDefaultValue(): Boolean {
    return true
  }
}
