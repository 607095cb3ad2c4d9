// Stand-in for the IntelliJ Platform's JBTreeTraverser: walks a tree from a root, given how to get a
// node's children.
package com.intellij.util.containers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class JBTreeTraverser<T> {
  private final T myRoot;
  private final Function<? super T, ? extends Iterable<? extends T>> myChildren;

  public JBTreeTraverser(@NotNull T root, @NotNull Function<? super T, ? extends Iterable<? extends T>> children) {
    myRoot = root;
    myChildren = children;
  }

  /** The nodes in the given order, the root included. Breadth-first reads a node's children when it is reached. */
  public @NotNull JBIterable<T> traverse(@NotNull TreeTraversal traversal) {
    if (traversal == TreeTraversal.PLAIN_BFS) {
      return new JBIterable<>(() -> new Iterator<T>() {
        private final ArrayDeque<T> queue = new ArrayDeque<>(List.of(myRoot));

        @Override
        public boolean hasNext() {
          return !queue.isEmpty();
        }

        @Override
        public T next() {
          if (queue.isEmpty()) throw new NoSuchElementException();
          T node = queue.poll();
          for (T child : myChildren.apply(node)) queue.add(child);
          return node;
        }
      });
    }
    List<T> nodes = new ArrayList<>();
    postOrder(myRoot, nodes);
    return new JBIterable<>(nodes);
  }

  private void postOrder(T node, List<T> into) {
    for (T child : myChildren.apply(node)) postOrder(child, into);
    into.add(node);
  }
}
