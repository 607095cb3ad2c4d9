/*
 * Base class for rows that edit one value of a validation constraint. isRelatedToPsi decides where
 * reads and writes go: either to the constraint of the same name found on the attribute or model,
 * or to the constraint object held by this row. Subclasses only convert between the constraint and
 * the value. Constraints are matched by name.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.openapi.project.Project

abstract class ConstraintAttributeItem<T, M>(
  project: Project?,
  attribute: EntityAttributePsi?,
  val constraint: Constraint
) : AttributeItem<M>(project, attribute) {

  /**
   * True by default. When false, the row edits only its own constraint object.
   */
  var isRelatedToPsi: Boolean = true

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: M?) {
    // When bound to PSI, the matching constraint of the model is updated instead of the local one
    val constraint = if (isRelatedToPsi) {
      // If the model has no constraint with this name, the method returns before calling super, so
      // nothing is committed.
      attributeModel.constraints.find { it.name == this.constraint.name } ?: return
    } else this.constraint
    @Suppress("UNCHECKED_CAST")
    setValueToConstraint(constraint as T, value)
    super.setValueAndCommitToPsi(attributeModel, value)
  }

  override fun getValue(): M? {
    val constraint = if (isRelatedToPsi) {
      // An attribute that lacks this constraint shows no value.
      attribute.constraints.find { it.name == this.constraint.name } ?: return null
    } else this.constraint
    @Suppress("UNCHECKED_CAST")
    return getConstraintValue(constraint as T)
  }

  /**
   * When the row is detached, the value goes only into the local constraint, and the inherited
   * write path is skipped.
   */
  override fun setValue_(value: M?) {
    if (isRelatedToPsi) {
      super.setValue_(value)
    } else {
      @Suppress("UNCHECKED_CAST")
      setValueToConstraint(constraint as T, value)
    }
  }

  /**
   * Column 0 is never editable. Other columns are editable only while the constraint is enabled.
   */
  override fun isEditable(col: Int): Boolean {
    return col > 0 && constraint.isEnabled
  }

  abstract fun setValueToConstraint(constraint: T, value: M?)
  abstract fun getConstraintValue(constraint: T): M?
}
