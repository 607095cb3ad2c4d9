package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the project's libraries tell of its persistence setup.
 */
public final class JpaUtils {
  private JpaUtils() {
  }

  /**
   * Jakarta Persistence (jakarta.persistence) rather than the older javax.persistence.
   */
  public static boolean isJakartaProject(@NotNull Project project, @Nullable Module module) {
    return HProjectUtils.isClassAvailableInLibraries(project, module, "jakarta.persistence.Entity");
  }
}
