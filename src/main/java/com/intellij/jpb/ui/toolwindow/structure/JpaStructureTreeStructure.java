/*
 * Tree structure for the JPA pane, registered under the pane's id and rooted at a
 * StructureRootSection for the project.
 */
package com.intellij.jpb.ui.toolwindow.structure;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.ProjectTreeStructure;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpb.ui.toolwindow.structure.node2.StructureRootSection;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaStructureTreeStructure extends ProjectTreeStructure {
  public JpaStructureTreeStructure(Project project) {
    super(project, JpaProjectViewPane.ID);
  }

  @Override
  public @Nullable List<TreeStructureProvider> getProviders() {
    // An empty list means no tree structure providers adjust the nodes of this tree.
    return Collections.emptyList();
  }

  protected AbstractTreeNode createRoot(@NotNull Project project, @NotNull ViewSettings settings) {
    // The settings are not used; the root depends only on the project.
    return new StructureRootSection(project);
  }

  @Override
  public boolean isToBuildChildrenInBackground(@NotNull Object element) {
    // Children are built in the background only when this registry flag is set. The flag is read
    // on every call, so changing it applies to later builds.
    return Registry.is("ide.projectView.ProjectViewPaneTreeStructure.BuildChildrenInBackground");
  }
}
