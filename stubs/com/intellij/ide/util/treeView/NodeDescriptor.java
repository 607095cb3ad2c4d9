// Stand-in for the IntelliJ Platform's NodeDescriptor: a tree node with its project and parent.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/**
 * Lacks the platform descriptor's name, icon, index and abstract update().
 */
public abstract class NodeDescriptor<E> {
  protected final Project myProject;
  private NodeDescriptor<?> parentDescriptor;

  protected NodeDescriptor(@Nullable Project project, @Nullable NodeDescriptor<?> parentDescriptor) {
    this.myProject = project;
    this.parentDescriptor = parentDescriptor;
  }

  public @Nullable NodeDescriptor<?> getParentDescriptor() {
    return parentDescriptor;
  }

  public void setParentDescriptor(@Nullable NodeDescriptor<?> parentDescriptor) {
    this.parentDescriptor = parentDescriptor;
  }

  public abstract @Nullable E getElement();

  public int getWeight() {
    return 30;
  }
}
