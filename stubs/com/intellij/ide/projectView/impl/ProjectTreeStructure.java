// Stand-in for the IntelliJ Platform's ProjectTreeStructure: a project view tree structure whose root the subclass makes.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectTreeStructure extends ProjectAbstractTreeStructureBase implements ViewSettings {
  private final String id;
  private AbstractTreeNode<?> root;

  protected ProjectTreeStructure(@NotNull Project project, @NotNull String id) {
    super(project);
    this.id = id;
  }

  protected abstract AbstractTreeNode<?> createRoot(@NotNull Project project, @NotNull ViewSettings settings);

  public @NotNull String getId() {
    return id;
  }

  @Override
  public @NotNull Object getRootElement() {
    // The root is built on first request here, while the platform's structure builds it in its
    // constructor.
    if (root == null) root = createRoot(myProject, this);
    return root;
  }
}
