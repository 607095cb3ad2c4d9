// Stand-in for the IntelliJ Platform's ProjectRootManager: a project's content and source roots (see
// ProjectFileIndex for which they are).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class ProjectRootManager {
  private static final Key<ProjectRootManager> INSTANCE = Key.create("ProjectRootManager");

  private final Project project;
  private final ProjectFileIndex fileIndex;

  private ProjectRootManager(Project project) {
    this.project = project;
    fileIndex = new ProjectFileIndex(project);
  }

  public static @NotNull ProjectRootManager getInstance(@NotNull Project project) {
    synchronized (project) {
      ProjectRootManager manager = project.getUserData(INSTANCE);
      if (manager == null) {
        manager = new ProjectRootManager(project);
        project.putUserData(INSTANCE, manager);
      }
      return manager;
    }
  }

  public @NotNull ProjectFileIndex getFileIndex() {
    return fileIndex;
  }

  public VirtualFile @NotNull [] getContentRoots() {
    VirtualFile base = project.getBaseDir();
    // Only the project folder, or nothing without one, where the platform lists the content roots
    // of every module.
    return base == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{base};
  }

  public VirtualFile @NotNull [] getContentSourceRoots() {
    return fileIndex.sourceRoots();
  }
}
