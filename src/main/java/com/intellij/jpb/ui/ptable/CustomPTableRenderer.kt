/*
 * Renders a table cell as a single panel holding the given buttons and a cell built by createCell,
 * and returns the same panel for every row. The panel is built once in the constructor; on each
 * render the base renderer runs first and its colours are copied onto the panel.
 */
package com.intellij.jpb.ui.ptable

import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.PropertyRenderer
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import java.awt.Component
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable

class CustomPTableRenderer<T : JComponent>(
  buttons: Array<JComponent?>,
  createCell: Row.() -> Cell<T>
) : PropertyRenderer() {
  private val myPanel: JPanel

  init {
    // Null entries in buttons are dropped, and only the first element of the createPanel result is
    // kept, cast to JPanel.
    myPanel = CustomPTableEditor.createPanel(
      *buttons.filterNotNull().toTypedArray(), createCell = createCell).first as JPanel
  }

  override fun getTableCellRendererComponent(
    table: JTable,
    value: Any,
    isSelected: Boolean,
    hasFocus: Boolean,
    row: Int,
    col: Int
  ): Component {
    // This runs first so that foreground and background, read on the next lines, hold the base
    // renderer's colours for this cell's state.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col)
    myPanel.foreground = foreground
    myPanel.background = background
    return myPanel
  }

  override fun customizeCellRenderer(
    table: PTable,
    item: PTableItem<*>,
    selected: Boolean,
    hasFocus: Boolean,
    row: Int,
    column: Int
  ) {
  }
}
