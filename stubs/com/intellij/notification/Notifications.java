// Stand-in for the IntelliJ Platform's Notifications: the topic a notification is published on,
// and Bus, which publishes it for a project (or the whole application).
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Notifications {
  Topic<Notifications> TOPIC = new Topic<>("Notifications", Notifications.class);

  void notify(@NotNull Notification notification);

  final class Bus {
    private Bus() {
    }

    /**
     * Publishes at once on the calling thread, unlike the platform, which hands the publishing to
     * the UI thread when it is called from elsewhere.
     */
    public static void notify(@NotNull Notification notification) {
      notify(notification, null);
    }

    public static void notify(@NotNull Notification notification, @Nullable Project project) {
      if (NotificationGroupManager.getInstance().getNotificationGroup(notification.getGroupId()) == null) {
        Logger.getInstance(Notifications.class).error("Notification group is not registered: " + notification.getGroupId());
      }
      NotificationsManager.getNotificationsManager().add(notification, project);
      (project == null ? ApplicationManager.getApplication().getMessageBus() : project.getMessageBus())
        .syncPublisher(TOPIC).notify(notification);
    }
  }
}
