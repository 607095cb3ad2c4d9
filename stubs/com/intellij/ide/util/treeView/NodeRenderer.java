// Stand-in for the IntelliJ Platform's NodeRenderer: renders a tree node as its text.
package com.intellij.ide.util.treeView;

import com.intellij.ui.ColoredTreeCellRenderer;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

public class NodeRenderer extends ColoredTreeCellRenderer {
  @Override
  public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                    boolean hasFocus) {
    if (value != null) append(value.toString());
  }
}
