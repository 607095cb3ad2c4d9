// Stand-in for the IntelliJ Platform's ClassTreeNode: a project view node for a class: its name and icon; it opens the class.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiClass;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ClassTreeNode extends AbstractTreeNode<PsiClass> {
  private final ViewSettings settings;

  public ClassTreeNode(Project project, @NotNull PsiClass value, ViewSettings viewSettings) {
    super(project, value);
    this.settings = viewSettings;
  }

  public ViewSettings getSettings() {
    return settings;
  }

  @Override
  public @NotNull Collection<? extends AbstractTreeNode<?>> getChildren() {
    // Always empty here, while the platform's class node lists the class's members when its view
    // settings show members.
    return List.of();
  }

  @Override
  protected final void update(@NotNull PresentationData presentation) {
    PsiClass psiClass = getValue();
    if (psiClass == null || !psiClass.isValid()) return;
    updateImpl(presentation);
  }

  public void updateImpl(@NotNull PresentationData data) {
    PsiClass psiClass = getValue();
    if (psiClass == null) return;
    data.setPresentableText(psiClass.getName());
    data.setIcon(psiClass.getIcon(0));
  }

  @Override
  public boolean canNavigate() {
    return getValue() != null;
  }

  @Override
  public void navigate(boolean requestFocus) {
    Navigatable navigatable = getValue();
    if (navigatable != null) navigatable.navigate(requestFocus);
  }

  @Override
  public boolean isAlwaysLeaf() {
    return true;
  }
}
