// Stand-in for the IntelliJ Platform's AbstractProjectViewPane: one pane of the project view: an id,
// title and icon, its component (a tree), and the data it gives to actions run from it.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.SelectInTarget;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractProjectViewPane implements Disposable {
  protected final @NotNull Project myProject;
  protected JTree myTree;

  protected AbstractProjectViewPane(@NotNull Project project) {
    myProject = project;
  }

  public abstract @NotNull String getTitle();

  public abstract @NotNull Icon getIcon();

  public abstract @NotNull String getId();

  public abstract int getWeight();

  public abstract @NotNull JComponent createComponent();

  public abstract @NotNull SelectInTarget createSelectInTarget();

  public @NotNull String getComponentName() {
    return getId();
  }

  public boolean isInitiallyVisible() {
    return true;
  }

  public JTree getTree() {
    return myTree;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @Nullable Object getData(@NotNull String dataId) {
    return null;
  }

  @Override
  public void dispose() {
  }
}
