package com.intellij.jpa.jpb.model.ui.component

import com.intellij.ui.layout.ComponentPredicate

/**
 * A condition on the item chosen in a radio button panel; without a panel the item is null.
 */
class RadioButtonPanelPredicate<T>(
  private val panel: RadioButtonPanel<T>?,
  private val predicate: (T?) -> Boolean
) : ComponentPredicate() {
  override fun invoke(): Boolean = predicate(panel?.selectedItem)

  override fun addListener(listener: (Boolean) -> Unit) {
    panel?.addSelectionChangedListener(RadioButtonPanel.SelectionChangedListener { _, _ -> listener(invoke()) })
  }
}
