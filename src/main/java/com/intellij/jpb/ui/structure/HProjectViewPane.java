/*
 * Shows a tree of AbstractTreeNode values taken from a structure that subclasses supply. Each node
 * is wrapped in a LazyNode, which asks the structure for its children only the first time they are
 * needed. createComponent builds the structure, model and tree once and subscribes to structure
 * updates. Every update installs a fresh root, so all previously loaded children are built again
 * on demand. selectCB and find both search the LazyNode tree breadth-first: selectCB loads nodes
 * as it goes, while find visits only nodes already loaded. Until createComponent runs, structure
 * and treeModel are null, and the methods that need them return an empty, null or rejected result.
 */
package com.intellij.jpb.ui.structure;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.ide.projectView.impl.ProjectAbstractTreeStructureBase;
import com.intellij.ide.projectView.impl.ProjectViewTree;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiElement;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project-view pane showing the JPA Structure: the tree of its structure's nodes, children built
 * when a node is first opened. It rebuilds when the project's structure is asked to update
 * ({@link StructureViewUpdateTrigger}), through {@link #doEnqueuedUpdate}. Actions run from it get
 * the selected node ({@link StructureKeys#STRUCTURE_NODE}) and, for a PSI node, its element.
 */
public abstract class HProjectViewPane extends AbstractProjectViewPane {
  /**
   * Set only by createComponent.
   */
  private ProjectAbstractTreeStructureBase structure;
  private DefaultTreeModel treeModel;
  private JComponent component;

  protected HProjectViewPane(@NotNull Project project) {
    super(project);
  }

  protected abstract @NotNull ProjectAbstractTreeStructureBase createStructure();

  /**
   * The root stays hidden so its children appear as the top rows. Root handles let those top rows
   * be expanded.
   */
  protected @NotNull ProjectViewTree createTree(@NotNull DefaultTreeModel treeModel) {
    ProjectViewTree tree = new ProjectViewTree(treeModel);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new NodeRenderer());
    return tree;
  }

  @Override
  public @NotNull JComponent createComponent() {
    // Later calls return the same component and do not subscribe to the topic a second time.
    if (component != null) return component;
    structure = createStructure();
    treeModel = new DefaultTreeModel(new LazyNode(structure, structure.getRootElement()));
    myTree = createTree(treeModel);
    // A double click navigates to the selected node when it can navigate. A single click only
    // selects.
    myTree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) return;
        AbstractTreeNode<?> node = getSelectedNode();
        if (node != null && node.canNavigate()) node.navigate(true);
      }
    });
    // connect(this) ties the subscription to the pane's lifetime, so it ends when the pane is
    // disposed.
    myProject.getMessageBus().connect(this).subscribe(StructureViewUpdateTrigger.TOPIC, new StructureViewUpdateTrigger() {
      @Override
      public void updateWithCallback(@NotNull Runnable callback) {
        // An empty event list means a plain rebuild. The callback runs once this call has
        // returned.
        doEnqueuedUpdate(List.of());
        callback.run();
      }

      @Override
      public void update(@NotNull List<? extends VFileEvent> events) {
        doEnqueuedUpdate(events);
      }
    });
    component = new JScrollPane(myTree);
    return component;
  }

  /** Rebuilds the tree from its root after the file changes (none: a plain rebuild). */
  protected void doEnqueuedUpdate(@NotNull List<? extends VFileEvent> events) {
    updateFromRoot();
  }

  /** Builds the tree anew from the structure's root; the top level opens at once. */
  public void updateFromRoot() {
    // Before createComponent there is no model to rebuild.
    if (treeModel == null) return;
    // The new root has no children loaded. Nodes from the old tree are dropped, and a later
    // getChildren call with one of them finds nothing.
    LazyNode root = new LazyNode(structure, structure.getRootElement());
    treeModel.setRoot(root);
  }

  /** The root node of the tree as now built. */
  public @Nullable AbstractTreeNode<?> getRootNode() {
    // The cast holds because every root is installed as a LazyNode.
    return treeModel == null ? null : ((LazyNode)treeModel.getRoot()).node;
  }

  /** The children of a node as the tree shows them (built on first request). */
  public @NotNull List<AbstractTreeNode<?>> getChildren(@NotNull AbstractTreeNode<?> node) {
    // find matches by identity and only reaches nodes whose ancestors are already loaded. For a
    // node that is not reached, the result is an empty list.
    LazyNode lazy = find(node);
    if (lazy == null) return List.of();
    lazy.load();
    List<AbstractTreeNode<?>> result = new java.util.ArrayList<>();
    for (int i = 0; i < lazy.getChildCount(); i++) result.add(((LazyNode)lazy.getChildAt(i)).node);
    return result;
  }

  public @Nullable AbstractTreeNode<?> getSelectedNode() {
    // Returns null when the tree is not built or nothing is selected.
    TreePath path = myTree == null ? null : myTree.getSelectionPath();
    return path == null ? null : ((LazyNode)path.getLastPathComponent()).node;
  }

  /** Selects the shallowest node that represents the element or the file; none (selection cleared) when no node does. */
  public @NotNull ActionCallback selectCB(@Nullable Object element, @Nullable VirtualFile file, boolean requestFocus) {
    ActionCallback callback = new ActionCallback();
    if (treeModel == null) return callback.setRejected();
    Deque<LazyNode> queue = new ArrayDeque<>();
    queue.add((LazyNode)treeModel.getRoot());
    while (!queue.isEmpty()) {
      LazyNode lazy = queue.poll();
      AbstractTreeNode<?> node = lazy.node;
      // The hidden root is never selected. Because && binds tighter than ||, this reads as
      // "element matches or file matches".
      if (lazy.getParent() != null && (element != null && node.canRepresent(element) || file != null && node.canRepresent(file))) {
        TreePath path = new TreePath(lazy.getPath());
        myTree.setSelectionPath(path);
        myTree.scrollPathToVisible(path);
        if (requestFocus) myTree.requestFocusInWindow();
        return callback.setDone();
      }
      if (!node.isAlwaysLeaf()) {
        lazy.load();
        for (int i = 0; i < lazy.getChildCount(); i++) queue.add((LazyNode)lazy.getChildAt(i));
      }
    }
    myTree.clearSelection();
    return callback.setRejected();
  }

  @Override
  public @Nullable Object getData(@NotNull String dataId) {
    // The project is answered even when nothing is selected.
    if (CommonDataKeys.PROJECT.is(dataId)) return myProject;
    AbstractTreeNode<?> node = getSelectedNode();
    if (node == null) return null;
    if (StructureKeys.STRUCTURE_NODE.is(dataId)) return node;
    // The PSI element is returned only when the node's value is a PsiElement that is still valid.
    if (CommonDataKeys.PSI_ELEMENT.is(dataId) && node.getValue() instanceof PsiElement element && element.isValid()) return element;
    return null;
  }

  private @Nullable LazyNode find(AbstractTreeNode<?> node) {
    if (treeModel == null) return null;
    Deque<LazyNode> queue = new ArrayDeque<>();
    queue.add((LazyNode)treeModel.getRoot());
    while (!queue.isEmpty()) {
      LazyNode lazy = queue.poll();
      if (lazy.node == node) return lazy;
      // Unloaded nodes are skipped, so this lookup never asks the structure for children.
      if (lazy.loaded) {
        for (int i = 0; i < lazy.getChildCount(); i++) queue.add((LazyNode)lazy.getChildAt(i));
      }
    }
    return null;
  }

  /** A tree node over a structure node, its children asked of the structure on first use. */
  private static final class LazyNode extends DefaultMutableTreeNode {
    private final ProjectAbstractTreeStructureBase structure;
    private final AbstractTreeNode<?> node;
    private boolean loaded;

    /**
     * The element must be an AbstractTreeNode. update() refreshes its presentation once, so text
     * and icon reflect the moment the node was built.
     */
    LazyNode(ProjectAbstractTreeStructureBase structure, Object element) {
      super(element);
      this.structure = structure;
      this.node = (AbstractTreeNode<?>)element;
      node.update();
    }

    void load() {
      if (loaded) return;
      // The flag is set before adding children. DefaultMutableTreeNode.add calls the overridden
      // getChildCount, which would otherwise call load again and recurse without end.
      loaded = true;
      for (Object child : structure.getChildElements(node)) add(new LazyNode(structure, child));
    }

    @Override
    public int getChildCount() {
      // JTree asks for children through this method and getChildAt, so expanding a node is what
      // triggers loading.
      load();
      return super.getChildCount();
    }

    @Override
    public javax.swing.tree.TreeNode getChildAt(int index) {
      load();
      return super.getChildAt(index);
    }

    @Override
    public boolean isLeaf() {
      // Answered from the node without loading children, so an unopened node shows an expand
      // handle even if it will turn out to have no children.
      return node.isAlwaysLeaf();
    }

    @Override
    public String toString() {
      PresentationData presentation = node.getPresentation();
      String text = presentation.getPresentableText();
      String location = presentation.getLocationString();
      // The default renderer draws this string as the label. With text "Entities" and location "
      // com.app ", the label is "Entities com.app". With null text, the node's value is used
      // instead.
      return (text == null ? String.valueOf(node.getValue()) : text) + (location == null || location.isBlank() ? "" : " " + location.strip());
    }
  }

  /**
   * Adds the node's icon (in its expanded form when the row is open) and tooltip to the default
   * label.
   */
  private static final class NodeRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      if (value instanceof LazyNode lazy) {
        setIcon(lazy.node.getPresentation().getIcon(expanded));
        setToolTipText(lazy.node.getPresentation().getTooltip());
      }
      return this;
    }
  }
}
