/*
 * Refreshes the tree's selected node on every property change, whatever the event holds.
 */
package com.intellij.jpb.action.creation.entity

import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class UpdateAttrTreeNodeListener(val tree: AttributesTree) : PropertyChangeListener {

  override fun propertyChange(evt: PropertyChangeEvent?) {
    tree.updateSelectedNode()
  }
}
