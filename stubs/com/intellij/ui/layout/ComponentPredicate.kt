// Stand-in for the IntelliJ Platform's ComponentPredicate: a yes/no condition on components that
// tells listeners when its answer may have changed; combined with and/or/not.
package com.intellij.ui.layout

import javax.swing.AbstractButton

abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)
}

/** Whether the button (check box, radio button) is selected. */
val AbstractButton.selected: ComponentPredicate
  get() {
    val button = this
    return object : ComponentPredicate() {
      override fun invoke(): Boolean = button.isSelected
      override fun addListener(listener: (Boolean) -> Unit) {
        button.addChangeListener { listener(button.isSelected) }
      }
    }
  }

infix fun ComponentPredicate.and(other: ComponentPredicate): ComponentPredicate = combine(this, other) { a, b -> a && b }

infix fun ComponentPredicate.or(other: ComponentPredicate): ComponentPredicate = combine(this, other) { a, b -> a || b }

operator fun ComponentPredicate.not(): ComponentPredicate {
  val base = this
  return object : ComponentPredicate() {
    override fun invoke(): Boolean = !base()
    override fun addListener(listener: (Boolean) -> Unit) = base.addListener { listener(!it) }
  }
}

private fun combine(first: ComponentPredicate, second: ComponentPredicate, op: (Boolean, Boolean) -> Boolean): ComponentPredicate =
  object : ComponentPredicate() {
    override fun invoke(): Boolean = op(first(), second())
    override fun addListener(listener: (Boolean) -> Unit) {
      first.addListener { listener(invoke()) }
      second.addListener { listener(invoke()) }
    }
  }
