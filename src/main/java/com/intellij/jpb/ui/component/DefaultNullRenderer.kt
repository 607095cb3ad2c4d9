/*
 * Renders list or combo box cells as the value's toString text, and shows the given placeholder
 * text in gray when the cell value is null.
 */
package com.intellij.jpb.ui.component

import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import org.jetbrains.annotations.Nls
import javax.swing.JList

class DefaultNullRenderer<T>(@Nls private val nullText: String): ColoredListCellRenderer<T>() {
  override fun customizeCellRenderer(list: JList<out T>,
                                     value: T?,
                                     index: Int,
                                     selected: Boolean,
                                     hasFocus: Boolean) {
    if (value != null) {
      append(value.toString())
    }
    else {
      // Gray styling sets the placeholder apart from real values.
      append(nullText, SimpleTextAttributes.GRAYED_ATTRIBUTES)
    }
  }

}
