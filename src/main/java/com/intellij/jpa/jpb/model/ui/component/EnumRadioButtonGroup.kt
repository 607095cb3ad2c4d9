/*
 * Shows each constant of an enum class as a radio button in one ButtonGroup, in a gapless
 * left-aligned row or a vertical stack. The button map keeps declaration order and backs
 * selectedValue, and the single registered listener hears each selection.
 */
package com.intellij.jpa.jpb.model.ui.component

import com.intellij.ui.components.JBRadioButton
import java.awt.FlowLayout
import java.awt.event.ItemEvent
import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.JPanel

/**
 * One radio button per constant of the enum, in a row (or a column when not horizontal).
 */
open class EnumRadioButtonGroup<E : Enum<E>> @JvmOverloads constructor(
  enumClass: Class<E>,
  horizontal: Boolean = true
) : JPanel() {
  private val buttons = LinkedHashMap<E, JBRadioButton>()
  private val group = ButtonGroup()
  private var listener: ((E?) -> Unit)? = null

  init {
    layout = if (horizontal) FlowLayout(FlowLayout.LEFT, 0, 0) else BoxLayout(this, BoxLayout.Y_AXIS)
    for (constant in enumClass.enumConstants) {
      val button = JBRadioButton(renderItem(constant))
      // Only SELECTED events reach the listener, so the button losing selection is not reported.
      // The listener is read when the event fires, so one set after construction still applies.
      button.addItemListener { if (it.stateChange == ItemEvent.SELECTED) listener?.invoke(constant) }
      group.add(button)
      buttons[constant] = button
      add(button)
    }
  }

  /** The text of a constant's button. */
  open fun renderItem(item: E?): String = item?.toString().orEmpty()

  var selectedValue: E?
    get() = buttons.entries.firstOrNull { it.value.isSelected }?.key
    set(value) {
      val button = value?.let { buttons[it] }
      // A null value, or a constant without a button, clears the group; that fires no SELECTED
      // event, so the listener is not told.
      if (button != null) button.isSelected = true else group.clearSelection()
    }

  /** Told of each newly selected constant. */
  fun setItemSelectedListener(listener: (E?) -> Unit) {
    this.listener = listener
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    buttons.values.forEach { it.isEnabled = enabled }
  }
}
