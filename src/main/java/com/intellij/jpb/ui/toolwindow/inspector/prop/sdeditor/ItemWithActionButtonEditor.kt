/*
 * Table cell editor that shows an action button beside a property. Its own BorderLayout panel is
 * the editor component, and getValue returns the value held in myValue. Each time editing starts,
 * it binds the row's item, and for items that supply a button action it swaps in a fresh button at
 * the panel's line end.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpa.jpb.model.ui.ptable.BaseComponentEditor
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.palette.ItemWithActionButton
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.impl.ActionButton
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable

class ItemWithActionButtonEditor : BaseComponentEditor<PTableItem<*>>() {
    private val myPanel = JPanel(BorderLayout())

    /**
     * Kept across edits, so it still refers to the last button built even when the current item
     * supplies no action.
     */
    private var actionButton: ActionButton? = null
    private var myValue: Any? = null

    override fun getComponent(): JComponent {
        return myPanel
    }

    override fun getValue(): Any? {
        return myValue
    }

    override fun getTableCellEditorComponent(table: JTable, value: Any, isSelected: Boolean, row: Int, column: Int): Component {
        // Binding the item first is needed, because addActionButton inspects myPropertyItem.
        setProperty(value as PTableItem<*>)
        addActionButton()
        return component
    }

    private fun addActionButton() {
        if (myPropertyItem is ItemWithActionButton) {
            // Removes the previous button so the panel keeps at most one.
            myPanel.components.find { it is ActionButton }?.let { myPanel.remove(it) }

            val action = (myPropertyItem as ItemWithActionButton).getButtonAction()
            actionButton = ActionButton(
                action,
                action.templatePresentation,
                "ActionField",
                ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE
            )
        }

        // This runs for every item, so the last button built is placed again even when the check
        // above is skipped. Adding a component that is already in the panel moves it rather than
        // duplicating it.
        actionButton?.let { myPanel.add(it, BorderLayout.LINE_END) }
    }
}
