package com.intellij.jpb.ui.structure;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the JPA Structure tree. Subclasses give their children in {@link #getChildrenImpl()};
 * they are asked for only while the node is valid, and during indexing only when the section says
 * it can build them then. Children with an {@link OrderSection#getOrder() order} come first, by
 * order, then the others by weight; otherwise their own order is kept.
 */
public abstract class HSection<T> extends AbstractTreeNode<T> {
  private static final Comparator<AbstractTreeNode<?>> SIBLING_ORDER =
    Comparator.<AbstractTreeNode<?>>comparingInt(node -> node instanceof OrderSection section ? section.getOrder() : Integer.MAX_VALUE)
      .thenComparingInt(AbstractTreeNode::getWeight);

  private final ViewSettings settings;

  protected HSection(@NotNull Project project, @NotNull T value) {
    this(project, value, ViewSettings.DEFAULT);
  }

  protected HSection(@NotNull Project project, @NotNull T value, ViewSettings viewSettings) {
    super(project, value);
    this.settings = viewSettings;
  }

  public ViewSettings getSettings() {
    return settings;
  }

  protected abstract @NotNull Collection<AbstractTreeNode<?>> getChildrenImpl();

  @Override
  public final @NotNull Collection<? extends AbstractTreeNode<?>> getChildren() {
    if (!isValid()) return List.of();
    if (DumbService.isDumb(myProject) && !isProcessChildrenInDumb()) return List.of();
    List<AbstractTreeNode<?>> children = new ArrayList<>(getChildrenImpl());
    children.sort(SIBLING_ORDER);
    for (AbstractTreeNode<?> child : children) child.setParent(this);
    return children;
  }

  public boolean isValid() {
    return getValue() != null;
  }

  /** Whether the children can be built while the project is being indexed. */
  public boolean isProcessChildrenInDumb() {
    return true;
  }

  /** Whether the file belongs under this section. */
  public boolean contains(@NotNull VirtualFile file) {
    return false;
  }
}
