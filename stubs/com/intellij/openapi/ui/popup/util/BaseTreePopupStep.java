// Stand-in for the IntelliJ Platform's BaseTreePopupStep: a popup step over a tree structure.
package com.intellij.openapi.ui.popup.util;

import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.PopupStep;

import org.jetbrains.annotations.Nullable;

public class BaseTreePopupStep<T> implements PopupStep<T> {
  private final Project myProject;
  private final @Nullable String myTitle;
  private final AbstractTreeStructure myStructure;

  public BaseTreePopupStep(Project project, @Nullable String title, AbstractTreeStructure structure) {
    myProject = project;
    myTitle = title;
    myStructure = structure;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public @Nullable String getTitle() {
    return myTitle;
  }

  public AbstractTreeStructure getStructure() {
    return myStructure;
  }

  /** Whether the row holding userData (the element of node) can be chosen. */
  public boolean isSelectable(T node, T userData) {
    return true;
  }

  @Override
  public @Nullable PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
