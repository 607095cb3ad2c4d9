package com.intellij.jpb.ui.toolwindow.structure;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

/**
 * Drag (and copy) from the JPA Structure tree: a node of a class (entity, repository, DTO, converter
 * ...) is carried as the class's qualified name, so dropping it into an editor inserts the
 * name. Other nodes carry nothing.
 */
public class JpaNodeTransferHandler extends TransferHandler {
  private final JTree tree;
  private final Project project;

  public JpaNodeTransferHandler(@NotNull JTree tree, @NotNull Project project) {
    this.tree = tree;
    this.project = project;
  }

  @Override
  public int getSourceActions(JComponent c) {
    return COPY;
  }

  @Override
  protected Transferable createTransferable(JComponent c) {
    if (project.isDisposed()) return null;
    TreePath path = tree.getSelectionPath();
    if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode treeNode)) return null;
    if (!(treeNode.getUserObject() instanceof AbstractTreeNode<?> node)) return null;
    Object value = node.getValue();
    String name = value instanceof PsiClass psiClass && psiClass.isValid() ? psiClass.getQualifiedName() : null;
    return name == null ? null : new StringSelection(name);
  }
}
