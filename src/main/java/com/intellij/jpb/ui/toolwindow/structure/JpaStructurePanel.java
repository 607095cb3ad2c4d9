/*
 * Tool window panel that hosts a JpaProjectViewPane: the pane's component becomes the content, a
 * toolbar is built for the panel, and data requests go to the pane before the panel's own lookup.
 */
package com.intellij.jpb.ui.toolwindow.structure;

import com.intellij.jpb.ui.structure.HProjectViewPane;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.jpb.ui.toolwindow.JpbToolWindowState;
import com.intellij.jpb.ui.toolwindow.StructurePanel;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaStructurePanel extends StructurePanel implements DataProvider {
  protected final Project project;
  protected final JpbToolWindowState toolWindowState;
  private final JpaProjectViewPane projectViewPane;

  public JpaStructurePanel(Project project) {
    this.project = project;
    this.toolWindowState = JpbToolWindowState.getInstance(project);
    projectViewPane = new JpaProjectViewPane(project);
    setContent(projectViewPane.createComponent());
    // The toolbar is built last, from this panel, after the pane and its content already exist.
    setToolbar(JpaToolWindowManager.getInstance(project).createToolbar(this));
  }

  @Nullable
  @Override
  public Object getData(@NotNull String dataId) {
    // A null from the pane falls back to the superclass, so the pane's value wins for any id that
    // both provide.
    Object value = projectViewPane.getData(dataId);
    return value != null ? value : super.getData(dataId);
  }

  public Project getProject() {
    return project;
  }

  @NotNull
  @Override
  public HProjectViewPane getProjectViewPane() {
    return projectViewPane;
  }
}
