// Stand-in for the IntelliJ Platform's TreeTraversal: the orders in which a tree traverser visits nodes.
package com.intellij.util.containers;

public enum TreeTraversal {
  /** Each node after all of its children, depth first. */
  POST_ORDER_DFS,
  /** Level by level from the root. */
  PLAIN_BFS
}
