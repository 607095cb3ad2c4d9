/*
 * Renders an entity listener row as the base property text from the superclass, then the
 * listener's fully qualified class name in gray, then an action button at the end of the content
 * panel. The button is rebuilt on every render and is enabled only when the listener is declared
 * in the current class.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer

import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.EntityListenerAttributeItem
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.ui.SimpleTextAttributes
import java.awt.BorderLayout

internal class EntityListenerRenderer : JpaObjectPropertyRenderer() {

    override fun customizeCellRenderer(
        table: PTable,
        item: PTableItem<*>,
        selected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int,
    ) {
        super.customizeCellRenderer(table, item, selected, hasFocus, row, column)
        // Other item kinds keep only the superclass rendering.
        if (item !is EntityListenerAttributeItem) return
        append(" ${item.getClassListenerFqn()}", SimpleTextAttributes.GRAYED_ATTRIBUTES)
        addActionButton(item)
        revalidateAndRepaint()
    }

    private fun addActionButton(item: EntityListenerAttributeItem) {
        // Drop the button left over from the previous render
        val components = contentPanel.components.filterIsInstance<ActionButton>()
        // One button is added per render, so removing the first one found keeps at most one.
        components.firstOrNull()?.let {
            contentPanel.remove(it)
        }
        val action = item.getButtonAction()
        val actionButton = ActionButton(
            action,
            action.templatePresentation.clone(),
            "ActionField",
            ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE
        )
        contentPanel.add(actionButton, BorderLayout.LINE_END)
        actionButton.isEnabled = item.entityListener.isInCurrentClass
    }
}
