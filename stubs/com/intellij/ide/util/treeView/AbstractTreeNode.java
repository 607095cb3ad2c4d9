// Stand-in for the IntelliJ Platform's AbstractTreeNode: a node of a project view tree: a value, its
// children on request, and a presentation filled by update(PresentationData).
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTreeNode<T> extends NodeDescriptor<AbstractTreeNode<T>> {
  private T value;
  private final PresentationData presentation = new PresentationData();
  private final PresentationData templatePresentation = new PresentationData();

  protected AbstractTreeNode(Project project, @NotNull T value) {
    super(project, null);
    this.value = value;
  }

  public abstract @NotNull Collection<? extends AbstractTreeNode<?>> getChildren();

  protected abstract void update(@NotNull PresentationData presentation);

  /** Fills the presentation anew: the template's values, then the node's own. */
  public final void update() {
    // This returns nothing here, while the platform's update() returns whether the presentation
    // changed.
    PresentationData fresh = new PresentationData();
    update(fresh);
    presentation.applyFrom(templatePresentation);
    presentation.applyFrom(fresh);
  }

  public final @NotNull PresentationData getPresentation() {
    return presentation;
  }

  public @NotNull PresentationData getTemplatePresentation() {
    return templatePresentation;
  }

  public final @Nullable T getValue() {
    return value;
  }

  public final void setValue(T value) {
    this.value = value;
  }

  @Override
  public final AbstractTreeNode<T> getElement() {
    return value == null ? null : this;
  }

  public final Project getProject() {
    return myProject;
  }

  public @Nullable AbstractTreeNode<?> getParent() {
    return getParentDescriptor() instanceof AbstractTreeNode<?> parent ? parent : null;
  }

  public void setParent(@Nullable AbstractTreeNode<?> parent) {
    setParentDescriptor(parent);
  }

  public @Nullable String getName() {
    String text = presentation.getPresentableText();
    return text != null ? text : String.valueOf(value);
  }

  public boolean canRepresent(Object element) {
    return Objects.equals(value, element);
  }

  public boolean isAlwaysLeaf() {
    return false;
  }

  public boolean canNavigate() {
    // Always false in this stub, while the platform's node can navigate when its value is a
    // Navigatable that can navigate.
    return false;
  }

  public boolean canNavigateToSource() {
    return canNavigate();
  }

  /**
   * Does nothing here, while the platform's node navigates to a Navigatable value.
   */
  public void navigate(boolean requestFocus) {
  }

  public boolean expandOnDoubleClick() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    return Objects.equals(value, ((AbstractTreeNode<?>)o).value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return String.valueOf(presentation);
  }
}
