/*
 * Collects child rows for one constraint and wraps them in a ConstraintItem. Rows are added inside
 * a builder lambda with unary plus, and build adds them as children in the order they were added.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem

class ConstraintBuilder(val constraint: Constraint, val attribute: EntityAttributePsi) {
  val items = mutableListOf<PTableItem<*>>()

  /**
   * Inside a builder lambda, writing +row appends that row to items.
   */
  operator fun PTableItem<*>.unaryPlus() {
    items.add(this)
  }

  /**
   * Each call creates a new ConstraintItem holding every row collected so far.
   */
  fun build(): ConstraintItem {
    val item = ConstraintItem(constraint, attribute)
    items.forEach { item.addChild(it) }
    return item
  }
}
