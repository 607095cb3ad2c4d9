// Stand-in for the IntelliJ Platform's ExternalSystemTaskNotificationListener: told what a run of an
// external build system's task prints and how it ends.
package com.intellij.openapi.externalSystem.model.task;

import org.jetbrains.annotations.NotNull;

public interface ExternalSystemTaskNotificationListener {
  default void onTaskOutput(@NotNull ExternalSystemTaskId id, @NotNull String text, boolean stdOut) {
  }

  default void onSuccess(@NotNull ExternalSystemTaskId id) {
  }

  default void onFailure(@NotNull ExternalSystemTaskId id, @NotNull Exception e) {
  }
}
