// Stand-in for the IntelliJ Platform's NotificationGroup: a group that notifications are shown under.
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;

public final class NotificationGroup {
  private final String displayId;

  NotificationGroup(String displayId) {
    this.displayId = displayId;
  }

  public @NotNull String getDisplayId() {
    return displayId;
  }
}
