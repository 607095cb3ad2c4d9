// Stand-in for the IntelliJ Platform's CheckboxTree: a CheckboxTreeBase that by default checks and
// unchecks children with their parent and unchecks a parent whose children are all unchecked.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

public class CheckboxTree extends CheckboxTreeBase {
  public CheckboxTree(@NotNull CheckboxTreeCellRenderer renderer, @NotNull CheckedTreeNode root) {
    this(renderer, root, new CheckPolicy(true, true, false, true));
  }

  public CheckboxTree(@NotNull CheckboxTreeCellRenderer renderer, @NotNull CheckedTreeNode root, @NotNull CheckPolicy policy) {
    super(renderer, root, policy);
  }
}
