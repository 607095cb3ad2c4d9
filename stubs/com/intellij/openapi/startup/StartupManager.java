// Stand-in for the IntelliJ Platform's StartupManager: runs work once the project is open (its start-up
// activities done); the host says when (projectOpened).
package com.intellij.openapi.startup;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
public final class StartupManager {
  private final List<Runnable> afterOpened = new ArrayList<>();
  private boolean opened;

  public static @NotNull StartupManager getInstance(@NotNull Project project) {
    return project.getService(StartupManager.class);
  }

  /** Runs the work now when the project is open, else right after it opened. */
  public void runAfterOpened(@NotNull Runnable runnable) {
    synchronized (this) {
      if (!opened) {
        afterOpened.add(runnable);
        return;
      }
    }
    runnable.run();
  }

  /** Called by the host after the project's start-up activities ran. */
  public void projectOpened() {
    List<Runnable> work;
    synchronized (this) {
      opened = true;
      work = List.copyOf(afterOpened);
      afterOpened.clear();
    }
    work.forEach(Runnable::run);
  }
}
