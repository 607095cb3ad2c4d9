package com.intellij.jpa.jpb.model.ui.util

import com.intellij.ui.CheckedTreeNode

/**
 * Whether any node below this one (at any depth) is checked.
 */
fun CheckedTreeNode.hasCheckedChildNode(): Boolean = (0 until childCount).any {
  val child = getChildAt(it) as? CheckedTreeNode ?: return@any false
  child.isChecked || child.hasCheckedChildNode()
}

/**
 * Whether any node below [node] (at any depth) is checked.
 */
@JvmName("hasCheckedChildNodeOf")
fun hasCheckedChildNode(node: CheckedTreeNode): Boolean = node.hasCheckedChildNode()

/**
 * How many of the node's direct children are checked.
 */
fun checkedChildNodeCount(node: CheckedTreeNode): Int = (0 until node.childCount).count { (node.getChildAt(it) as? CheckedTreeNode)?.isChecked == true }
