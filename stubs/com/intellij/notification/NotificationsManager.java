// Stand-in for the IntelliJ Platform's NotificationsManager: the notifications shown so far, per
// project (null for the application).
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationsManager {
  private static final NotificationsManager INSTANCE = new NotificationsManager();
  private final List<Object[]> shown = new ArrayList<>();

  public static @NotNull NotificationsManager getNotificationsManager() {
    return INSTANCE;
  }

  synchronized void add(Notification notification, Project project) {
    shown.add(new Object[]{notification, project});
  }

  /**
   * The stub keeps every notification ever added, so expired ones are listed too, whereas the
   * platform's manager leaves expired notifications out.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T extends Notification> T @NotNull [] getNotificationsOfType(@NotNull Class<T> type, @Nullable Project project) {
    return shown.stream()
      .filter(entry -> type.isInstance(entry[0]) && (project == null || Objects.equals(project, entry[1])))
      .map(entry -> entry[0])
      .toArray(size -> (T[])Array.newInstance(type, size));
  }
}
