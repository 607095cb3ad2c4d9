// Stand-in for the IntelliJ Platform's Tree: a JTree that can list the selected nodes of a type; a right click selects
// the row under the mouse (when it is not selected yet) before a popup opens.
package com.intellij.ui.treeStructure;

import com.intellij.util.ui.StatusText;

import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Tree extends JTree {
  private final StatusText myEmptyText = new StatusText(this);

  public Tree() {
    super(new DefaultTreeModel(new DefaultMutableTreeNode()));
  }

  public Tree(TreeModel model) {
    super(model);
  }

  public Tree(TreeNode root) {
    super(root);
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    TreePath path = e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isRightMouseButton(e) ? getPathForLocation(e.getX(), e.getY()) : null;
    if (path != null && !isPathSelected(path)) setSelectionPath(path);
    super.processMouseEvent(e);
  }

  /** The text shown while the tree has no rows. */
  public @NotNull StatusText getEmptyText() {
    return myEmptyText;
  }

  /** The selected nodes of the given type that the filter accepts (all of them when it is null). */
  @SuppressWarnings("unchecked")
  public <T> T @NotNull [] getSelectedNodes(@NotNull Class<T> nodeType, @Nullable NodeFilter<? super T> filter) {
    List<T> nodes = new ArrayList<>();
    TreePath[] paths = getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        Object last = path.getLastPathComponent();
        if (nodeType.isInstance(last) && (filter == null || filter.accept(nodeType.cast(last)))) nodes.add(nodeType.cast(last));
      }
    }
    return nodes.toArray((T[])Array.newInstance(nodeType, nodes.size()));
  }

  public interface NodeFilter<T> {
    boolean accept(T node);
  }
}
