/*
 * Shows a boolean property as a checkbox at the start of the renderer's content panel, ticked and
 * enabled from the item on each render.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer

import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.ui.components.JBCheckBox
import java.awt.BorderLayout

internal open class BooleanRenderer : PropertyRenderer() {

    val checkBox: JBCheckBox

    init {
        checkBox = JBCheckBox()
        contentPanel.add(checkBox, BorderLayout.LINE_START)
    }

    override fun customizeCellRenderer(
        table: PTable,
        item: PTableItem<*>,
        selected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int,
    ) {
        val propValue = item.cachedValue
        // Ticked only when the cached value equals Boolean true, so null or any other value leaves
        // it clear.
        checkBox.isSelected = true == propValue
        checkBox.isEnabled = item.isEditable(1)
    }
}
