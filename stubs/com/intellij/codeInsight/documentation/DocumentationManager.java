// Stand-in for the IntelliJ Platform's DocumentationManager: the project's documentation viewer, which
// documentation components belong to.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class DocumentationManager {
  private final Project project;

  private DocumentationManager(Project project) {
    this.project = project;
  }

  public static @NotNull DocumentationManager getInstance(@NotNull Project project) {
    return new DocumentationManager(project);
  }

  public @NotNull Project getProject() {
    return project;
  }
}
