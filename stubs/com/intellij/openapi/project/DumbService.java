// Stand-in for the IntelliJ Platform's DumbService: tells whether indexes are being built. The host's
// indexes are always ready, so a project is never "dumb" and smart-mode work runs at once.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public final class DumbService {
  private final Project project;

  private DumbService(Project project) {
    this.project = project;
  }

  public static @NotNull DumbService getInstance(@NotNull Project project) {
    return new DumbService(project);
  }

  public static boolean isDumb(@NotNull Project project) {
    return false;
  }

  public boolean isDumb() {
    return false;
  }

  public void runWhenSmart(@NotNull Runnable runnable) {
    if (!project.isDisposed()) runnable.run();
  }

  /** Never needed: the project is never dumb. */
  public void showDumbModeNotification(@NotNull String message) {
  }
}
