package com.intellij.jpb.action.creation.entity

import com.intellij.ui.CheckedTreeNode

/**
 * Inserts at a position instead of appending. The index must be within 0..childCount, or Swing
 * throws.
 */
fun CheckedTreeNode.add(newChild: CheckedTreeNode, index: Int) {
  insert(newChild, index)
}
