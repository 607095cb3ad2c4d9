/*
 * Shows notifications for one project. Each showNotification overload fills in the values it lacks
 * and passes the call on: no title, the information type, not important, no subtitle and no
 * actions. The last overload builds a JpbNotification, adds each action as a link and posts it to
 * the project this service holds.
 */
package com.intellij.jpa.jpb.model.core.notifydialog;

import com.intellij.jpb.notification.JpbNotification;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the plug-in's notifications for one project, in the plug-in's notification group.
 */
@Service(Service.Level.PROJECT)
public final class HNotificationManager {
  private final Project project;

  public HNotificationManager(Project project) {
    this.project = project;
  }

  /**
   * One instance per project comes from the project's service container, and every notification
   * shown through it goes to that project.
   */
  public static HNotificationManager getInstance(@NotNull Project project) {
    return project.getService(HNotificationManager.class);
  }

  public void showNotification(@NotNull String content) {
    showNotification(null, content, NotificationType.INFORMATION);
  }

  public void showNotification(@NotNull String content, @NotNull NotificationType type) {
    showNotification(null, content, type);
  }

  public void showNotification(@Nullable String title, @NotNull String content, @NotNull NotificationType type) {
    showNotification(title, content, type, false);
  }

  /**
   * An important notification stays until the user closes it.
   */
  public void showNotification(@Nullable String title, @NotNull String content, @NotNull NotificationType type, boolean important) {
    showNotification(title, null, content, type, important);
  }

  /** With links (actions) under the content. */
  public void showNotification(@Nullable String title, @NotNull String content, @NotNull NotificationType type,
                               @NotNull AnAction @NotNull [] actions, boolean important) {
    showNotification(title, null, content, type, important, actions);
  }

  /**
   * With a subtitle under the title, and links (actions) under the content.
   */
  public void showNotification(@Nullable String title, @Nullable String subtitle, @NotNull String content, @NotNull NotificationType type,
                               boolean important, @NotNull AnAction @NotNull ... actions) {
    // A null title is replaced by an empty string, so every overload can pass null. The subtitle
    // is passed on as given, null included.
    Notification notification = new JpbNotification(title == null ? "" : title, content, type).setImportant(important).setSubtitle(subtitle);
    // Actions are added in array order before notify is called, so they are on the notification
    // when it is shown. An empty array adds none.
    for (AnAction action : actions) notification.addAction(action);
    notification.notify(project);
  }
}
