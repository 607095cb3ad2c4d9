package com.intellij.jpb.ui.ptable

import com.intellij.jpa.jpb.model.ui.ptable.BaseComponentEditor
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

/**
 * Edits a property-table cell in a one-row panel: the cell built by createCell, followed by the
 * buttons. [CustomPTableRenderer] paints the same kind of panel.
 */
class CustomPTableEditor<T : JComponent>(
  buttons: Array<JComponent?>,
  createCell: Row.() -> Cell<T>
) : BaseComponentEditor<PTableItem<*>>() {
  private val panelAndCell = createPanel(*buttons.filterNotNull().toTypedArray(), createCell = createCell)

  override fun getComponent(): JComponent = panelAndCell.first

  override fun getValue(): Any? = myPropertyItem?.cachedValue

  companion object {
    /**
     * Builds the panel and returns it with the cell createCell added.
     */
    @JvmStatic
    fun <T : JComponent> createPanel(vararg buttons: JComponent, createCell: Row.() -> Cell<T>): Pair<DialogPanel, Cell<T>> {
      lateinit var cell: Cell<T>
      val dialogPanel = panel {
        row {
          cell = createCell()
          buttons.forEach { cell(it) }
        }
      }
      return dialogPanel to cell
    }
  }
}
