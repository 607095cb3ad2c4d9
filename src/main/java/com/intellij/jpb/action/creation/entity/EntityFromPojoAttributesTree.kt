/*
 * Holds the checkbox tree of POJO attributes for entity creation, with helpers that split a node's
 * direct children into identifier nodes and other chosen nodes; identifier nodes are the ones that
 * are checked yet disabled.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode

/**
 * Attributes tree for creating entity from POJO
 */
class EntityFromPojoAttributesTree(
    val root: CheckedTreeNode,
    renderer: CheckboxTree.CheckboxTreeCellRenderer = EntityFromPojoCheckboxTreeCellRenderer()
) : AttributesTree(renderer, root) {

  companion object {
    fun getSelectedIdNodes(node: CheckedTreeNode): List<CheckedTreeNode> = node.children().asSequence()
        .filter { it is CheckedTreeNode && !it.isEnabled && it.isChecked }
        .map { it as CheckedTreeNode }
        .toList()

    /**
     * Enabled children count if they are checked or if hasCheckedChildNode reports a checked
     * child, so partly selected branches are kept.
     */
    fun getOtherSelectedNodes(node: CheckedTreeNode): List<CheckedTreeNode> = node.children().asSequence()
        .filter { it is CheckedTreeNode && (it.isChecked || hasCheckedChildNode(it)) && it.isEnabled }
        .map { it as CheckedTreeNode }
        .toList()
  }
}
