/*
 * Adds the given components to one horizontal row, in the order they are passed.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.ui.HorizontalLayoutPanel
import javax.swing.JComponent

class HorizontalPropertyPanel(vararg checkBoxes: JComponent) : HorizontalLayoutPanel(5) {
    init {
        checkBoxes.forEach { add(it) }
    }
}
