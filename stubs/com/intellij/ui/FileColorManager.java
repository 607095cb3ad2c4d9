// Stand-in for the IntelliJ Platform's FileColorManager: the named colours used as file backgrounds.
package com.intellij.ui;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.awt.Color;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class FileColorManager {
  /**
   * These fixed light colours do not follow the theme, unlike the platform's, which change with
   * it.
   */
  private static final Map<String, Color> COLORS = Map.of(
    "Blue", new Color(0xEAF6FF), "Green", new Color(0xEFFAE7), "Orange", new Color(0xF6E9DC),
    "Rose", new Color(0xF2DCDA), "Violet", new Color(0xE6E0F1), "Yellow", new Color(0xFFFFE4));

  public static @NotNull FileColorManager getInstance(@NotNull Project project) {
    return project.getService(FileColorManager.class);
  }

  public @Nullable Color getColor(@NotNull String name) {
    return COLORS.get(name);
  }
}
