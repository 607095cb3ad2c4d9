// Stand-in for the IntelliJ Platform's ProjectTypeService: records the kind of a project.
package com.intellij.openapi.project;

import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectTypeService {
  private static final Key<ProjectType> PROJECT_TYPE = Key.create("ProjectTypeService.projectType");

  private ProjectTypeService() {
  }

  public static void setProjectType(@NotNull Project project, @Nullable ProjectType projectType) {
    project.putUserData(PROJECT_TYPE, projectType);
  }
}
