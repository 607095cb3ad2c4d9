// Stand-in for the IntelliJ Platform's ProjectManager: the projects the host has opened.
package com.intellij.openapi.project;

import com.intellij.host.Host;

import org.jetbrains.annotations.NotNull;

public final class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();

  private ProjectManager() {
  }

  public static @NotNull ProjectManager getInstance() {
    return INSTANCE;
  }

  public Project @NotNull [] getOpenProjects() {
    return Host.getInstance().getOpenProjects().toArray(new Project[0]);
  }
}
