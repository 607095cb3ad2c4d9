// Stand-in for the IntelliJ Platform's CheckboxTreeBase: a tree of CheckedTreeNodes with a check box
// before each node. A click on the box (or space on the selected node) toggles it; the check policy
// says how children and parents follow; listeners hear of every node whose state changed.
package com.intellij.ui;

import com.intellij.ui.treeStructure.Tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class CheckboxTreeBase extends Tree {
  private final CheckPolicy myPolicy;
  private final List<CheckboxTreeListener> myListeners = new ArrayList<>();

  public CheckboxTreeBase(@NotNull CheckboxTreeCellRenderer renderer, @NotNull CheckedTreeNode root, @NotNull CheckPolicy policy) {
    super(new DefaultTreeModel(root));
    myPolicy = policy;
    setCellRenderer(renderer);
    setRootVisible(false);
    setShowsRootHandles(true);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null || !(path.getLastPathComponent() instanceof CheckedTreeNode node)) return;
        Rectangle bounds = getPathBounds(path);
        if (bounds != null && e.getX() < bounds.x + renderer.getCheckbox().getPreferredSize().width) toggle(node);
      }
    });
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        TreePath path = getSelectionPath();
        if (e.getKeyCode() == KeyEvent.VK_SPACE && path != null && path.getLastPathComponent() instanceof CheckedTreeNode node) {
          toggle(node);
          e.consume();
        }
      }
    });
  }

  public void addCheckboxTreeListener(@NotNull CheckboxTreeListener listener) {
    myListeners.add(listener);
  }

  private void toggle(CheckedTreeNode node) {
    if (node.isEnabled()) setNodeState(node, !node.isChecked());
  }

  /** Checks or unchecks the node, and its children and parents as the policy says. */
  public void setNodeState(@NotNull CheckedTreeNode node, boolean checked) {
    List<CheckedTreeNode> changed = new ArrayList<>();
    change(node, checked, changed);
    if (checked ? myPolicy.checkChildrenWithCheckedParent : myPolicy.uncheckChildrenWithUncheckedParent) {
      Enumeration<TreeNode> all = node.depthFirstEnumeration();
      while (all.hasMoreElements()) {
        if (all.nextElement() instanceof CheckedTreeNode child && child != node && child.isEnabled()) change(child, checked, changed);
      }
    }
    if (checked ? myPolicy.checkParentWithCheckedChild : myPolicy.uncheckParentWithUncheckedChild) {
      for (TreeNode parent = node.getParent(); parent instanceof CheckedTreeNode p; parent = p.getParent()) {
        if (!checked && hasCheckedChild(p)) break;
        change(p, checked, changed);
      }
    }
    for (CheckedTreeNode each : changed) {
      for (CheckboxTreeListener listener : new ArrayList<>(myListeners)) listener.nodeStateChanged(each);
    }
    repaint();
  }

  private static boolean hasCheckedChild(CheckedTreeNode node) {
    for (int i = 0; i < node.getChildCount(); i++) {
      if (node.getChildAt(i) instanceof CheckedTreeNode child && child.isChecked()) return true;
    }
    return false;
  }

  private void change(CheckedTreeNode node, boolean checked, List<CheckedTreeNode> changed) {
    if (node.isChecked() == checked) return;
    for (CheckboxTreeListener listener : myListeners) listener.beforeNodeStateChanged(node);
    node.setChecked(checked);
    changed.add(node);
  }

  /** How checking a node spreads to its children and parents. */
  public static class CheckPolicy {
    final boolean checkChildrenWithCheckedParent;
    final boolean uncheckChildrenWithUncheckedParent;
    final boolean checkParentWithCheckedChild;
    final boolean uncheckParentWithUncheckedChild;

    public CheckPolicy(boolean checkChildrenWithCheckedParent, boolean uncheckChildrenWithUncheckedParent, boolean checkParentWithCheckedChild,
                       boolean uncheckParentWithUncheckedChild) {
      this.checkChildrenWithCheckedParent = checkChildrenWithCheckedParent;
      this.uncheckChildrenWithUncheckedParent = uncheckChildrenWithUncheckedParent;
      this.checkParentWithCheckedChild = checkParentWithCheckedChild;
      this.uncheckParentWithUncheckedChild = uncheckParentWithUncheckedChild;
    }
  }

  /** Draws the node's check box, then the text its subclass appends to the text renderer. */
  public static class CheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {
    private final JCheckBox myCheckbox = new JCheckBox();
    private final ColoredTreeCellRenderer myTextRenderer = new ColoredTreeCellRenderer() {
      @Override
      public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                        boolean hasFocus) {
      }
    };

    public CheckboxTreeCellRenderer() {
      this(true);
    }

    public CheckboxTreeCellRenderer(boolean opaque) {
      this(opaque, true);
    }

    /**
     * The usePartialStatusForParentNodes flag is ignored here, so a box shows only checked or
     * unchecked. The platform's renderer can show a third, partial state for a parent whose
     * children are mixed.
     */
    public CheckboxTreeCellRenderer(boolean opaque, boolean usePartialStatusForParentNodes) {
      super(new BorderLayout());
      setOpaque(opaque);
      myCheckbox.setOpaque(false);
      add(myCheckbox, BorderLayout.WEST);
      add(myTextRenderer, BorderLayout.CENTER);
    }

    public @NotNull JCheckBox getCheckbox() {
      return myCheckbox;
    }

    public @NotNull ColoredTreeCellRenderer getTextRenderer() {
      return myTextRenderer;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      myTextRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      if (value instanceof CheckedTreeNode node) {
        myCheckbox.setVisible(true);
        myCheckbox.setSelected(node.isChecked());
        myCheckbox.setEnabled(node.isEnabled() && tree.isEnabled());
      }
      else {
        myCheckbox.setVisible(false);
      }
      setBackground(tree.getBackground());
      customizeRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
      revalidate();
      return this;
    }

    public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    }
  }
}
