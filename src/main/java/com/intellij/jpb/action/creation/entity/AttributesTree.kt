/*
 * A checkbox tree that exposes the node at the end of the current selection path and can ask its
 * model to redraw that node.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode

import javax.swing.tree.DefaultTreeModel

open class AttributesTree(cellRenderer: CheckboxTree.CheckboxTreeCellRenderer, root: CheckedTreeNode) :
    CheckboxTree(cellRenderer, root) {
    val selectedNode: CheckedTreeNode?
        get() = selectionPath?.lastPathComponent as? CheckedTreeNode

    /**
     * This does nothing when nothing is selected or when the model is not a DefaultTreeModel.
     */
    fun updateSelectedNode() {
        selectedNode?.let {
            (model as? DefaultTreeModel)?.nodeChanged(it)
        }
    }
}
