/*
 * Draws a cell that holds only an action button, taken from an ItemWithActionButton and placed at
 * the end of the content panel. Each render swaps the previous button for a new one, then
 * revalidates and repaints so the panel layout picks it up.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer

import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.palette.ItemWithActionButton
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.impl.ActionButton
import java.awt.BorderLayout

internal class ItemWithActionButtonRenderer : PropertyRenderer() {

    override fun customizeCellRenderer(
        table: PTable,
        item: PTableItem<*>,
        selected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int,
    ) {
        if (item !is ItemWithActionButton) return
        addActionButton(item)
        revalidateAndRepaint()
    }

    private fun addActionButton(item: ItemWithActionButton) {
        // Drop the button left over from the previous render
        val components = contentPanel.components.filterIsInstance<ActionButton>()
        // Each render adds exactly one button, so removing the first one found clears the old
        // button before the new one goes in.
        components.firstOrNull()?.let {
            contentPanel.remove(it)
        }
        val action = item.getButtonAction()
        contentPanel.add(
            ActionButton(
                action,
                action.templatePresentation.clone(),
                "ActionField",
                ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE
            ), BorderLayout.LINE_END
        )
    }
}
