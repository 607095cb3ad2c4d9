// Stand-in for the IntelliJ Platform's TreeUtil: expanding, collapsing and selecting in Swing trees.
package com.intellij.util.ui.tree;

import com.intellij.util.containers.JBTreeTraverser;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeUtil {
  private TreeUtil() {
  }

  /** Expands the rows down to the given depth below the root. */
  public static void expand(@NotNull JTree tree, int levels) {
    TreePath root = new TreePath(tree.getModel().getRoot());
    expand(tree, root, levels);
  }

  private static void expand(JTree tree, TreePath path, int levels) {
    if (levels <= 0) return;
    Object node = path.getLastPathComponent();
    tree.expandPath(path);
    int count = tree.getModel().getChildCount(node);
    for (int i = 0; i < count; i++) {
      expand(tree, path.pathByAddingChild(tree.getModel().getChild(node, i)), levels - 1);
    }
  }

  /** Walks a Swing tree's nodes from the given one (children as they are when reached). */
  public static @NotNull JBTreeTraverser<TreeNode> treeNodeTraverser(@NotNull TreeNode root) {
    return new JBTreeTraverser<>(root, node -> {
      List<TreeNode> children = new ArrayList<>();
      for (int i = 0; i < node.getChildCount(); i++) children.add(node.getChildAt(i));
      return children;
    });
  }

  public static void expandAll(@NotNull JTree tree) {
    expand(tree, Integer.MAX_VALUE);
  }

  /** Collapses every row deeper than keepSelectionLevel. */
  public static void collapseAll(@NotNull JTree tree, int keepSelectionLevel) {
    for (int row = tree.getRowCount() - 1; row >= 0; row--) {
      TreePath path = tree.getPathForRow(row);
      if (path.getPathCount() - (tree.isRootVisible() ? 1 : 2) >= keepSelectionLevel) tree.collapseRow(row);
    }
  }

  public static void selectFirstNode(@NotNull JTree tree) {
    if (tree.getRowCount() > 0) tree.setSelectionRow(0);
  }

  public static void showRowCentered(@NotNull JTree tree, int row, boolean centerHorizontally) {
    Rectangle bounds = tree.getRowBounds(row);
    if (bounds != null) tree.scrollRectToVisible(bounds);
  }

  /** The user object of the path's last node (the node itself when it has none). */
  public static @Nullable Object getLastUserObject(@Nullable TreePath path) {
    if (path == null) return null;
    Object last = path.getLastPathComponent();
    return last instanceof DefaultMutableTreeNode node ? node.getUserObject() : last;
  }
}
