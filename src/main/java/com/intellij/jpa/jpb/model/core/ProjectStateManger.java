package com.intellij.jpa.jpb.model.core;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * What the plug-in is doing in a project right now, for its parts to consult.
 */
@Service(Service.Level.PROJECT)
public final class ProjectStateManger {
  private volatile boolean selectFileInTree;

  public static @NotNull ProjectStateManger getInstance(@NotNull Project project) {
    return project.getService(ProjectStateManger.class);
  }

  /**
   * Whether the structure tree is selecting the file open in the editor: while it does, the
   * selection it makes is not taken for the user's.
   */
  public boolean isSelectFileInTree() {
    return selectFileInTree;
  }

  public void setSelectFileInTree(boolean selectFileInTree) {
    this.selectFileInTree = selectFileInTree;
  }
}
