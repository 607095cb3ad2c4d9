/*
 * Edits an entity-listener property in a table cell. Each time editing starts, it binds the row's
 * item, rebuilds one action button at the panel's line end, and then starts editing on that row.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.EntityListenerAttributeItem
import com.intellij.jpb.ui.toolwindow.palette.ItemWithActionButton
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.impl.ActionButton
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JTable

class EntityListenerEditor : JpaObjectPropertyEditor() {
    /**
     * Holds the button from the latest addActionButton call. It stays null until an
     * entity-listener item is edited.
     */
    private var actionButton: ActionButton? = null

    override fun getTableCellEditorComponent(table: JTable, value: Any, isSelected: Boolean, row: Int, column: Int): Component {
        // The property has to be set first, because addActionButton reads myPropertyItem.
        setProperty(value as InspectorModelItem<*, *>)
        addActionButton()
        startCellEditing(table, row)
        return component
    }

    private fun addActionButton() {
        if (myPropertyItem is EntityListenerAttributeItem) {
            // Drops the button left from an earlier edit so the reused panel never shows two.
            myPanel.components.find { it is ActionButton }?.let { myPanel.remove(it) }

            val action = (myPropertyItem as ItemWithActionButton).getButtonAction()
            actionButton = ActionButton(
                action,
                action.templatePresentation,
                "ActionField",
                ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE
            )
            actionButton?.let { myPanel.add(it, BorderLayout.LINE_END) }
        }

        // The button is always shown, but it can be clicked only when the listener belongs to the
        // class being inspected.
        actionButton?.isEnabled = (myPropertyItem as EntityListenerAttributeItem).entityListener.isInCurrentClass
    }
}
