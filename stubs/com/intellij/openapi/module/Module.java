// Stand-in for the IntelliJ Platform's Module: a part of a project. The host keeps one per project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface Module {
  @NotNull String getName();

  @NotNull Project getProject();
}
