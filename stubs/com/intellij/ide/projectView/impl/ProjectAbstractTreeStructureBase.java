// Stand-in for the IntelliJ Platform's ProjectAbstractTreeStructureBase: the structure of a project view tree: a root node and each node's children.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectAbstractTreeStructureBase {
  protected final Project myProject;

  protected ProjectAbstractTreeStructureBase(Project project) {
    myProject = project;
  }

  public abstract @Nullable List<TreeStructureProvider> getProviders();

  public abstract @NotNull Object getRootElement();

  /** The children of a node, each told its parent. */
  public Object @NotNull [] getChildElements(@NotNull Object element) {
    if (!(element instanceof AbstractTreeNode<?> node)) return new Object[0];
    List<? extends AbstractTreeNode<?>> children = List.copyOf(node.getChildren());
    for (AbstractTreeNode<?> child : children) child.setParent(node);
    return children.toArray();
  }

  public boolean isToBuildChildrenInBackground(@NotNull Object element) {
    return false;
  }
}
