// Stand-in for the IntelliJ Platform's ProjectExtensionPointName: a project-level extension point, whose
// extensions are created for each project.
package com.intellij.openapi.extensions;

import com.intellij.host.Host;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProjectExtensionPointName<T> {
  private final String name;

  public ProjectExtensionPointName(@NotNull String name) {
    this.name = name;
  }

  public @NotNull List<T> getExtensions(@NotNull AreaInstance project) {
    return Host.getInstance().getPlugin().getExtensions(name, (com.intellij.openapi.project.Project)project);
  }
}
