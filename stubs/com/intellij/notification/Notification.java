// Stand-in for the IntelliJ Platform's Notification: a message of a registered group, shown to the user.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {
  /** The notification whose action runs, in the action's data. */
  public static final com.intellij.openapi.actionSystem.DataKey<Notification> KEY = com.intellij.openapi.actionSystem.DataKey.create("Notification");

  private final String groupId;
  private final String title;
  private final String content;
  private final NotificationType type;
  private NotificationListener listener;
  private boolean important;
  private String subtitle;
  private final java.util.List<com.intellij.openapi.actionSystem.AnAction> actions = new java.util.concurrent.CopyOnWriteArrayList<>();

  public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public @NotNull String getGroupId() {
    return groupId;
  }

  public @NotNull String getTitle() {
    return title;
  }

  public @NotNull String getContent() {
    return content;
  }

  public @NotNull NotificationType getType() {
    return type;
  }

  public @Nullable NotificationListener getListener() {
    return listener;
  }

  public @NotNull Notification setListener(@NotNull NotificationListener listener) {
    this.listener = listener;
    return this;
  }

  public boolean isImportant() {
    return important;
  }

  public @NotNull Notification setImportant(boolean important) {
    this.important = important;
    return this;
  }

  public @Nullable String getSubtitle() {
    return subtitle;
  }

  public @NotNull Notification setSubtitle(@Nullable String subtitle) {
    this.subtitle = subtitle;
    return this;
  }

  /** Adds a link under the notification. */
  public @NotNull Notification addAction(@NotNull com.intellij.openapi.actionSystem.AnAction action) {
    actions.add(action);
    return this;
  }

  public @NotNull java.util.List<com.intellij.openapi.actionSystem.AnAction> getActions() {
    return java.util.List.copyOf(actions);
  }

  public void notify(@Nullable Project project) {
    Notifications.Bus.notify(this, project);
  }

  @Override
  public String toString() {
    return type + " [" + groupId + "] " + title + (subtitle == null ? "" : " (" + subtitle + ")") + ": " + content;
  }
}
