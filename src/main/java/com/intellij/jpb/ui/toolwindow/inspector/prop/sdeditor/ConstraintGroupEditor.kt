/*
 * A table cell editor that shows one checkbox for a constraint group, starting from the item's
 * isConstraintEnabled. Each click stores the new state, expands or collapses the row in a PTable,
 * and ends editing with that state.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpa.jpb.model.ui.ptable.BaseComponentEditor
import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.ConstraintItem
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBPanel
import java.awt.BorderLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel

class ConstraintGroupEditor : BaseComponentEditor<ConstraintItem>() {

    private val myCheckBox: JCheckBox
    private val myPanel: JPanel


    /**
     * This stays null until the first click, so getValue returns null if editing ends without one.
     */
    private var myValue: Any? = null

    init {
        myCheckBox = JBCheckBox()
        myCheckBox.addActionListener { checkBoxChanged() }
        myPanel = JBPanel<JBPanel<*>>(BorderLayout())
        myPanel.add(myCheckBox, BorderLayout.BEFORE_LINE_BEGINS)
    }

    private fun checkBoxChanged() {
        myValue = myCheckBox.isSelected
        // In a table that is not a PTable, a click only updates the value and editing does not
        // stop.
        val table = myTable as? PTable ?: return
        if(myCheckBox.isSelected) {
            table.expand(myRow)
        } else {
            table.collapse(myRow)
        }
        stopEditing(myValue)
    }

    override fun getComponent(): JComponent {
        return myPanel
    }

    override fun getValue(): Any? {
        return myValue
    }

    override fun setProperty(propertyItem: ConstraintItem) {
        myCheckBox.isSelected = propertyItem.isConstraintEnabled()
    }
}
