// Stand-in for the IntelliJ Platform's CodeStyle: the code style settings of a project (here one set per project,
// with the platform's defaults).
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

public final class CodeStyle {
  private static final Map<Project, CodeStyleSettings> SETTINGS = new WeakHashMap<>();

  private CodeStyle() {
  }

  public static synchronized @NotNull CodeStyleSettings getSettings(@NotNull Project project) {
    return SETTINGS.computeIfAbsent(project, p -> new CodeStyleSettings());
  }
}
