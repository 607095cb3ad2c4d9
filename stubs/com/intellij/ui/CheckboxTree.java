// Stand-in for the IntelliJ Platform's CheckboxTree: a CheckboxTreeBase that by default checks and
// unchecks children with their parent and unchecks a parent whose children are all unchecked.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

public class CheckboxTree extends CheckboxTreeBase {
  public CheckboxTree(@NotNull CheckboxTreeBase.CheckboxTreeCellRenderer renderer, @NotNull CheckedTreeNode root) {
    this(renderer, root, new CheckPolicy(true, true, false, true));
  }

  public CheckboxTree(@NotNull CheckboxTreeBase.CheckboxTreeCellRenderer renderer, @NotNull CheckedTreeNode root, @NotNull CheckPolicy policy) {
    super(renderer, root, policy);
  }

  /** The renderer of a CheckboxTree's nodes (the base renderer, under this class's name). */
  public static class CheckboxTreeCellRenderer extends CheckboxTreeBase.CheckboxTreeCellRenderer {
    public CheckboxTreeCellRenderer() {
      super();
    }

    public CheckboxTreeCellRenderer(boolean opaque) {
      super(opaque);
    }

    public CheckboxTreeCellRenderer(boolean opaque, boolean usePartialStatusForParentNodes) {
      super(opaque, usePartialStatusForParentNodes);
    }
  }
}
