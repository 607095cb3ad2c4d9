// Stand-in for the IntelliJ Platform's NotificationAction: a link under a notification; run with the notification
// (Notification.KEY in the event's data).
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NotificationAction extends AnAction {
  protected NotificationAction(@Nullable String text) {
    super(text);
  }

  @Override
  public final void actionPerformed(@NotNull AnActionEvent e) {
    Notification notification = e.getData(Notification.KEY);
    if (notification != null) actionPerformed(e, notification);
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification);
}
