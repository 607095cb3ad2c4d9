// Stand-in for the IntelliJ Platform's JBTreeTraverser: walks a tree from its root, given how to read a node's children.
package com.intellij.util.containers;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class JBTreeTraverser<T> {
  private final T root;
  private final Function<? super T, ? extends Iterable<? extends T>> children;

  public JBTreeTraverser(@NotNull T root, @NotNull Function<? super T, ? extends Iterable<? extends T>> children) {
    this.root = root;
    this.children = children;
  }

  /** The root and the nodes under it, in the given order. */
  public @NotNull JBIterable<T> traverse(@NotNull TreeTraversal traversal) {
    return new JBIterable<>(traversal.traverse(root, children));
  }
}
