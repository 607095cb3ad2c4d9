/*
 * Refreshes the attribute tree's selected node on every property change, whatever the event
 * carries.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpb.action.creation.entity.AttributesTree

import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class UpdateAttrTreeNodeListener(
        val tree: AttributesTree): PropertyChangeListener {
    override fun propertyChange(evt: PropertyChangeEvent?) {
        tree.updateSelectedNode()
    }
}
