// Stand-in for the IntelliJ Platform's TreeTraversal: the order a tree's nodes are visited in.
package com.intellij.util.containers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public enum TreeTraversal {
  /** Level by level from the root, the root first. */
  PLAIN_BFS;

  /** The nodes under and with the root in this order; the children are read as each node is reached. */
  public <T> @NotNull List<T> traverse(@NotNull T root, @NotNull Function<? super T, ? extends Iterable<? extends T>> children) {
    List<T> result = new ArrayList<>();
    Deque<T> queue = new ArrayDeque<>();
    queue.add(root);
    while (!queue.isEmpty()) {
      T node = queue.poll();
      result.add(node);
      for (T child : children.apply(node)) queue.add(child);
    }
    return result;
  }
}
